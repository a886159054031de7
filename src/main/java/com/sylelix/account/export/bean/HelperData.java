package com.sylelix.account.export.bean;

import java.util.List;

/**
 * One section of the help page: a title and its questions.
 */
public class HelperData {

    public String title;
    public List<Question> questions;

    public static class Question {

        public String question;
        /**
         * An HTML fragment.
         */
        public String answer;
    }
}
