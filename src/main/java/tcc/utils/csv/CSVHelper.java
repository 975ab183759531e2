/*
 * Writes a CSVInfo (header names plus String[] records) either as separated text to a byte stream
 * or as an Excel .xls workbook built with Apache POI HSSF. writeTo sends each record value through
 * writeCSVValue for quoting, while the xls methods put the names in row 0 and one record in each
 * following row. Every path sizes the header from getColumnSize, which reads the first record, so
 * at least one record must be added before any of them is called. getFileEncoding picks a charset
 * name that callers can pass to writeTo.
 */
package tcc.utils.csv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import tcc.utils.NumberUtil;
import tcc.utils.log.LogService;

public class CSVHelper {
  private static final char DEFAULT_SEPARATOR= ',';
  private static final char DOUBLE_QUOTE = '"';
  private static final char CR = (char)13;
  private static final char LF = (char)10;
  /**
   * Both writeTo and writeCSVValue use this one value, so the quoting test in writeCSVValue
   * matches the separator that writeTo emits.
   */
  private static char _separator=DEFAULT_SEPARATOR;

  public static void writeTo(CSVInfo csvInfo, OutputStream os, String encoding) throws IOException{
    // The header width is the length of the first record, not the length of the names given to
    // setColumns; if that width is larger, getColumnName throws.
    int columnCount = csvInfo.getColumnSize();

    //Write headers
    for(int i=0; i<columnCount; i++){
      if(i!=0){
        // write(int) keeps only the low 8 bits, so the separator, CR and LF are each a single byte
        // whatever the encoding.
        os.write(_separator);
      }
      String columnName = csvInfo.getColumnName(i);
      // Header names are encoded but go out without the quoting that record values get.
      os.write(columnName.getBytes(encoding));
    }

    //Write data
    int recordCount = csvInfo.getRecordSize();
    for(int i=0; i<recordCount; i++){
      // CRLF is written before each record rather than after, so the output has no trailing line
      // break; with zero records only the header line is written.
      os.write(CR);
      os.write(LF);
      String[] values = csvInfo.get(i);
      // Each record is written to its own length, which may differ from the header width.
      for(int j=0; j<values.length; j++){
        if(j!=0){
          os.write(_separator);
        }
        String value = values[j];
        CSVHelper.writeCSVValue(value, os, encoding);
      }
      // Flushing after every record pushes each finished row to the underlying stream.
      os.flush();
    }
  }

  /**
   * A field is wrapped in double quotes only when it contains the separator, a double quote, CR or
   * LF. A null value is written as "" while an empty string writes nothing, so the two stay
   * distinguishable.
   */
  static public void writeCSVValue(String value, OutputStream os, String encoding) throws IOException{
    if(value!=null){
      int separatorIndex = value.indexOf(_separator);
      int crIndex = value.indexOf(CR);
      int lfIndex = value.indexOf(LF);
      int quoteIndex = value.indexOf(DOUBLE_QUOTE);
      boolean withQuote = false;

      if(separatorIndex!=-1 || crIndex!=-1 || lfIndex!=-1 || quoteIndex!=-1){
        os.write(DOUBLE_QUOTE);
        withQuote=true;
      }

      // The quoting decision above is made on chars, but the copy below runs over the encoded
      // bytes.
      byte[] bytes = value.getBytes(encoding);
      for(int i=0; i<bytes.length; i++){
        // The byte is sign-extended, but write(int) keeps the low 8 bits, so non-ASCII bytes are
        // copied unchanged and only 0x22 matches DOUBLE_QUOTE.
        int ch = bytes[i];
        // Every double quote is doubled inside the quoted field, e.g. a"b becomes "a""b".
        if(ch == DOUBLE_QUOTE){
          os.write(ch);
        }
        os.write(ch);
      }

      if(withQuote){
        os.write(DOUBLE_QUOTE);
      }

    }else{
      os.write(DOUBLE_QUOTE);
      os.write(DOUBLE_QUOTE);
    }
  }

  static public String getFileEncoding(Locale locale) {
    String localeName = locale.toString();
    String encoding = null;
    // Compares the whole Locale string, so zh_CN yields GBK while zh_TW, or zh_CN with a variant,
    // falls through to UTF-8.
    if("zh_CN".equals(localeName)) {
      encoding = "GBK";
    }else {
      encoding = "UTF-8";
    }
    return encoding;
  }
  
  /**
   * Builds one sheet per array element and returns true only once the whole workbook has been
   * written to the file; a null array or file returns false without touching disk.
   */
  public static boolean csvInfo2Xls(CSVInfo[] csvInfo, File file) {
	boolean ret = false;
	if (csvInfo != null && file != null) {
		OutputStream out = null;
		try {
			// Missing parent directories are created so that the FileOutputStream below can open
			// the file.
			if (!file.exists()) {
				File parent = file.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
			}
			HSSFWorkbook workBook = new HSSFWorkbook();
			for (int j = 0; csvInfo != null && j < csvInfo.length; j ++) {
				HSSFSheet currentSheet = workBook.createSheet();
				// Sheets are created in array order, so index j refers to the sheet just made; a
				// null name leaves POI's default name in place.
				if (csvInfo[j].getSheetName() != null) {
					workBook.setSheetName(j, csvInfo[j].getSheetName());
				}
				int cc = csvInfo[j].getColumnSize();
				int i = 0;
				// Row 0 holds the header, and i then counts data rows from 1, so three records
				// land in rows 1 to 3.
				HSSFRow row = currentSheet.createRow((short) (i++));
	
				for (int column = 0; column < cc; column++) {
					String name = csvInfo[j].getColumnName(column);
					// Header cells here are always strings, unlike in the stream variant.
					HSSFCell cell = row.createCell((short) (column));
					cell.setCellType(HSSFCell.CELL_TYPE_STRING);
					cell.setCellValue(name);
					continue;
				}
	
				int rc = csvInfo[j].getRecordSize();
	
				for (int r = 0; r < rc; r++) {
	
					String[] record = csvInfo[j].get(r);
					row = currentSheet.createRow((short) (i++));
					int recordColumnIndex = 0;
					for (int c = 0; c < record.length; c++) {
						String value = record[c];
						HSSFCell cell = row.createCell((short) (recordColumnIndex++));
						cell.setCellType(HSSFCell.CELL_TYPE_STRING);
						cell.setCellValue(value);
						continue;
					}
					
				}
			}
			// The file is opened only after the workbook is built, so a failure while building
			// leaves an existing file unchanged.
			out = new FileOutputStream(file);
			workBook.write(out);
			ret = true;
		} catch (IOException e) {
			// Only IOException is caught here; runtime exceptions, such as getColumnSize on a
			// CSVInfo with no records, reach the caller.
			LogService.trace(e, "Failed to convert csvInfo to Xls !");
		} finally {
			if (out != null) {
				try {
					// A close failure is only logged, and ret keeps the value set by the write.
					out.close();
				} catch (Exception e1) {
					LogService.trace(e1, "Failed to close IO !");
				}
			}
		}
	}
	return ret;
  }
  
  /**
   * Single-sheet form of the method above, but it catches every Exception, so any failure,
   * including an empty CSVInfo, returns false.
   */
  public static boolean csvInfo2Xls(CSVInfo csvInfo, File file) {
      boolean ret = false;
      if (csvInfo != null && file != null) {
          OutputStream out = null;
          try {
              if (!file.exists()) {
                  File parent = file.getParentFile();
                  if (parent != null) {
                      parent.mkdirs();
                  }
              }
              HSSFWorkbook workBook = new HSSFWorkbook();
              HSSFSheet currentSheet = workBook.createSheet();
              int cc = csvInfo.getColumnSize();
              int i = 0;
              HSSFRow row = currentSheet.createRow((short) (i++));

              for (int column = 0; column < cc; column++) {
                  String name = csvInfo.getColumnName(column);
                  HSSFCell cell = row.createCell((short) (column));
                  cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                  cell.setCellValue(name);
                  continue;
              }

              int rc = csvInfo.getRecordSize();

              for (int r = 0; r < rc; r++) {

                  String[] record = csvInfo.get(r);
                  row = currentSheet.createRow((short) (i++));
                  int recordColumnIndex = 0;
                  for (int c = 0; c < record.length; c++) {
                      String value = record[c];
                      HSSFCell cell = row.createCell((short) (recordColumnIndex++));
                      cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                      cell.setCellValue(value);
                      continue;
                  }

              }
            out = new FileOutputStream(file);
            workBook.write(out);
            ret = true;
          } catch (Exception e) {
              LogService.trace(e, "Failed to convert csvInfo to Xls !");
          } finally {
              if (out != null) {
                  try {
                      out.close();
                  } catch (Exception e1) {
                      LogService.trace(e1, "Failed to close IO !");
                  }
              }
          }
      }
      return ret;
  }
  
  /**
   * 导出表格的内容到某个输出流
   * @param csvInfo
   * @param out
   * @param needCloseOut
   */
  public static void csvInfo2Xls(CSVInfo csvInfo, OutputStream out,boolean needCloseOut) {
	  	// The stream belongs to the caller. Errors are logged and swallowed, so the caller gets no
	  	// sign of a failure, and the stream is closed only when needCloseOut is true.
	  	HSSFWorkbook workBook = null;
	  	HSSFSheet currentSheet = null;

        try {
            workBook = new HSSFWorkbook();
            currentSheet = workBook.createSheet();
            int cc = csvInfo.getColumnSize();
            int i = 0;
            HSSFRow row = currentSheet.createRow((short) (i++));

            for (int column = 0; column < cc; column++) {
                String name = csvInfo.getColumnName(column);
                HSSFCell cell = row.createCell((short) (column));
                // numeric header names are written as numbers
                if(isNumber(name)){
                	cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                	if(name.indexOf('.')==-1)
                		cell.setCellValue(Integer.parseInt(name));
                	else
                		cell.setCellValue(NumberUtil.parseDouble(name));
                }else{
                	cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                	cell.setCellValue(name);
                }
              
                continue;
            }

            int rc = csvInfo.getRecordSize();

            for (int r = 0; r < rc; r++) {

                String[] record = csvInfo.get(r);
                row = currentSheet.createRow((short) (i++));
                int recordColumnIndex = 0;
                for (int c = 0; c < record.length; c++) {
                    String value = record[c];
                    HSSFCell cell = row.createCell((short) (recordColumnIndex++));
                    // Data cells stay strings even when they look numeric; only header names are
                    // converted.
                    cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(value);
                    continue;
                }

            }
          
            workBook.write(out);
        } catch (Exception e) {
            LogService.trace(e, "error save xls");
        } finally {
            if (needCloseOut) {
				try {
					// Close errors are ignored here, not logged.
					out.close();
				} catch (Exception e) {
					
				}
			}
        }
    }
  /**
   * Returns true when the parse chosen by the presence of '.' does not throw: "12" gives true,
   * "abc" gives false, and "99999999999" gives false because it overflows int. A null name throws
   * inside the try and so gives false.
   */
  private static boolean isNumber(String str){
	try{
	  	if(str.indexOf('.')!=-1)
	  		NumberUtil.parseDouble(str);
	  	else
	  		Integer.parseInt(str);
	  	return true;
	  }catch(Exception e){
		  return false;
	  }
  }
}
