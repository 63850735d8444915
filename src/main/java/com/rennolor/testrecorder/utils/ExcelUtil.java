/*
 * Exports rows of strings to a single-sheet .xls file with the jxl library, in two steps.
 * initExcel creates or replaces the file with a grey, bold title row. writeObjListToExcel then
 * reopens that file, copies it into a writable workbook over the same path and appends rows after
 * the last used one, so it needs a file that initExcel has already made. Both steps read and write
 * with the same UTF-8 settings, and close shuts a workbook without letting its exceptions escape.
 */
package com.rennolor.testrecorder.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import org.xutils.x;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Writes the lead lists to an .xls file (jxl): initExcel makes the file with a bold title row,
 * writeObjListToExcel appends the rows below it.
 */
public class ExcelUtil {

    private static final String ENCODING = "UTF-8";

    /** External storage's root when it is mounted, else the app's own files directory. */
    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().toString();
        }
        // x.app() is the Application registered with xUtils, so this fallback path lies inside the
        // app's private storage.
        return x.app().getFilesDir().toString();
    }

    public static void makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** Creates fileName with one sheet whose first row holds the titles. */
    public static void initExcel(String fileName, String[] colName) {
        WritableWorkbook workbook = null;
        try {
            // Called on an existing path, createWorkbook starts an empty workbook that overwrites
            // the file when it is written.
            workbook = Workbook.createWorkbook(new File(fileName), settings());
            WritableSheet sheet = workbook.createSheet("Sheet1", 0);
            WritableFont font = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
            WritableCellFormat titleFormat = new WritableCellFormat(font);
            titleFormat.setBackground(Colour.GRAY_25);
            for (int col = 0; col < colName.length; col++) {
                sheet.addCell(new Label(col, 0, colName[col], titleFormat));
                // jxl measures this width in characters, and it is applied to every column that
                // has a title.
                sheet.setColumnView(col, 20);
            }
            workbook.write();
        } catch (IOException | WriteException e) {
            e.printStackTrace();
        } finally {
            close(workbook);
        }
    }

    /** Appends each row (one cell per string) below the existing rows and says whether it worked. */
    public static void writeObjListToExcel(ArrayList<ArrayList<String>> objList, String fileName, Context context) {
        WritableWorkbook workbook = null;
        Workbook template = null;
        boolean written = false;
        try {
            File file = new File(fileName);
            // jxl cannot edit a workbook in place, so the existing file is read as a template and
            // a writable copy is created over the same file.
            template = Workbook.getWorkbook(file, settings());
            workbook = Workbook.createWorkbook(file, template, settings());
            WritableSheet sheet = workbook.getSheet(0);
            // Rows are appended after the last used row. Right after initExcel, getRows() is 1, so
            // objList.get(0) lands in row 1, under the titles.
            int start = sheet.getRows();
            for (int i = 0; i < objList.size(); i++) {
                ArrayList<String> row = objList.get(i);
                for (int col = 0; col < row.size(); col++) {
                    sheet.addCell(new Label(col, start + i, row.get(col)));
                }
            }
            workbook.write();
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The writable copy is closed before the template it was built from.
            close(workbook);
            if (template != null) {
                template.close();
            }
        }
        if (written) {
            Toast.makeText(context, "导出成功，文件保存在" + fileName, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "导出失败", Toast.LENGTH_SHORT).show();
        }
    }

    private static WorkbookSettings settings() {
        WorkbookSettings settings = new WorkbookSettings();
        settings.setEncoding(ENCODING);
        return settings;
    }

    private static void close(WritableWorkbook workbook) {
        if (workbook == null) {
            return;
        }
        try {
            workbook.close();
        } catch (IOException | WriteException e) {
            e.printStackTrace();
        }
    }
}
