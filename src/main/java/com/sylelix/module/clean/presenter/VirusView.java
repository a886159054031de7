package com.sylelix.module.clean.presenter;

/**
 * The virus scan screen, as its presenter sees it: it takes nothing back.
 */
public interface VirusView {
}
