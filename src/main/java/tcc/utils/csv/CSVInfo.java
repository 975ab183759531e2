/*
 * Holds one table in memory: header names from setColumns and records as String[] in insertion
 * order, plus a file name, raw bytes and an optional sheet name that CSVHelper reads. The width
 * and the seller, time and id accessors all read the first record, so they need at least one add
 * call first.
 */
package tcc.utils.csv;

import java.util.ArrayList;
import java.util.List;

public class CSVInfo {
  private static final int COLUMN_SELLER_DUNS = 0;
  private static final int COLUMN_DOCUMENTTIME = 1;
  private static final int COLUMN_DOCUMENTID = 2;
  private String _fileName;
  private String _poNumber;
  private String _docDateTime;
  
  private String[] _columns;
  /**
   * A raw list of String[] records; get casts each entry back.
   */
  private List _rows = new ArrayList();
  
  private byte[] _rawcontent;

  public void setColumns(String[] columns){
    // Rejects a null or empty array, and otherwise keeps the array reference as given.
    if(columns == null || columns.length ==0){
      throw new RuntimeException("Columns can not be empty");
    }
    _columns = columns;
  }

  public void add(String[] record){
    // The list stores the array reference itself, so later changes the caller makes to that array
    // show through.
    _rows.add(record);
  }

  public String[] get(int index) {
    return (String[])_rows.get(index);
  }

  public int  getColumnSize() {
    // The width comes from record 0. With no records, ArrayList.get throws
    // IndexOutOfBoundsException, and a null first record gives the RuntimeException below.
    String[] record = get(0);
    if(record== null){
      throw new RuntimeException("Columns can not be empty");
    }
    return record.length;
  }

  public int getRecordSize() {
    return _rows.size();
  }

  public String getFileName() {
    return _fileName;
  }

  public void setFileName(String string) {
    _fileName = string;
  }

  /**
   * These three accessors read fixed columns 0, 1 and 2 of the first record only.
   */
  public String getSellerDUNS() {
    return get(0)[COLUMN_SELLER_DUNS];
  }

  public String getDocDateTime() {
    return get(0)[COLUMN_DOCUMENTTIME];
  }

  public String getDocId() {
    return get(0)[COLUMN_DOCUMENTID];
  }

  public byte[] getRawcontent() {
    return _rawcontent;
  }

  public void setRawcontent(byte[] bs) {
    _rawcontent = bs;
  }

  public String getColumnName(int index) {
    // Indexes the array given to setColumns; before that call _columns is null and this throws.
    return _columns[index];
  }
  
  private String _sheetName;
  public void setSheetName(String _sheetName){
	  this._sheetName = _sheetName;
  }
  
  public String getSheetName(){
	  return this._sheetName;
  }
}
