/*
 * Shows a row of five file-type tabs (TXT, EXCEL, PPT, PDF, DOC), keeps one of them selected, and
 * tells a registered TabClickListener which FileType sub-category the user switched to. Every
 * constructor runs initView, which inflates the layout, finds and labels the tabs and selects TXT,
 * so currentFocusView is set before any click can arrive. Each tab's click handler follows the
 * same steps: it ignores a click on the tab already selected, moves the selected state from
 * currentFocusView to itself, and then notifies the listener if one is set.
 */
package com.sylelix.module.clean.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sylelix.module.clean.R;
import com.sylelix.module.clean.biz.data.common.FileType;

public class FileListTabView extends LinearLayout {
    private FileListTabItemView txtView;

    private FileListTabItemView excelView;

    private FileListTabItemView pptView;

    private FileListTabItemView pdfView;

    private FileListTabItemView docView;

    /**
     * Tab currently shown as selected. It starts as txtView and changes only inside the click
     * handlers, so it is never null once initView has run.
     */
    private FileListTabItemView currentFocusView;

    /**
     * May stay null. Every handler checks it before calling, so clicks still switch the selection
     * when no listener is set.
     */
    private TabClickListener tabClickListener;

    public interface TabClickListener {
        /**
         * type is the tab's FileType.FILE_SUB_CATEGORY_ code, as sent by the click handlers below.
         */
        void onFileTabClick(int type);
    }

    public FileListTabView(Context context) {
        super(context);
        initView(context);
    }

    public FileListTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FileListTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_file_list_tab, this, true);
        setOrientation(HORIZONTAL);

        txtView = findViewById(R.id.tab_txt);
        txtView.setName("TXT");
        // TXT is the default selection and is set here without calling the listener, so a listener
        // registered later is not told about this first tab.
        txtView.setSelected(true);
        currentFocusView = txtView;
        excelView = findViewById(R.id.tab_excel);
        excelView.setName("EXCEL");
        pptView = findViewById(R.id.tab_ppt);
        pptView.setName("PPT");
        pdfView = findViewById(R.id.tab_pdf);
        pdfView.setName("PDF");
        docView = findViewById(R.id.tab_doc);
        docView.setName("DOC");

        txtView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated clicks on the selected tab end here, so the listener only hears about
                // real changes. For example, clicking TXT, then EXCEL, then EXCEL again gives a
                // single EXCEL callback.
                if (currentFocusView == txtView) {
                    return;
                }
                // The old tab is cleared before the new one is selected, which keeps a single tab
                // selected at a time.
                currentFocusView.setSelected(false);
                txtView.setSelected(true);
                currentFocusView = txtView;

                if (tabClickListener != null) {
                    tabClickListener.onFileTabClick(FileType.FILE_SUB_CATEGORY_TXT);
                }
            }
        });

        excelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFocusView == excelView) {
                    return;
                }
                currentFocusView.setSelected(false);
                excelView.setSelected(true);
                currentFocusView = excelView;
                if (tabClickListener != null) {
                    tabClickListener.onFileTabClick(FileType.FILE_SUB_CATEGORY_EXCEL);
                }
            }
        });

        pdfView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFocusView == pdfView) {
                    return;
                }
                currentFocusView.setSelected(false);
                pdfView.setSelected(true);
                currentFocusView = pdfView;
                if (tabClickListener != null) {
                    tabClickListener.onFileTabClick(FileType.FILE_SUB_CATEGORY_PDF);
                }
            }
        });

        pptView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFocusView == pptView) {
                    return;
                }
                currentFocusView.setSelected(false);
                pptView.setSelected(true);
                currentFocusView = pptView;
                if (tabClickListener != null) {
                    tabClickListener.onFileTabClick(FileType.FILE_SUB_CATEGORY_PPT);
                }
            }
        });

        docView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFocusView == docView) {
                    return;
                }
                currentFocusView.setSelected(false);
                docView.setSelected(true);
                currentFocusView = docView;
                if (tabClickListener != null) {
                    tabClickListener.onFileTabClick(FileType.FILE_SUB_CATEGORY_DOC);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null silences the callbacks.
     */
    public void setTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }
}
