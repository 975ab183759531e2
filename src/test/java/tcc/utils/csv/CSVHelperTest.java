/*
 * Checks CSVHelper. A table with commas, quotes, nulls, empty cells, line breaks and Chinese text
 * is written as GBK CSV. It is also turned into Excel sheets in three forms: several named sheets
 * in one file, one sheet in a file, and one sheet on a stream with numbers as number cells.
 */
package tcc.utils.csv;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSVHelperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static CSVInfo table(String sheet) {
		CSVInfo info = new CSVInfo();
		info.setColumns(new String[] { "名称", "12", "3.5" });
		info.add(new String[] { "a,b", "say \"hi\"", null });
		info.add(new String[] { "", "line\nbreak", "中" });
		info.setSheetName(sheet);
		return info;
	}

	@Test
	public void csvQuotingAndEncoding() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CSVHelper.writeTo(table(null), out, "GBK");
		// Rows are separated by CRLF with none after the last row. Fields holding a comma, quote
		// or line break are quoted, with inner quotes doubled. A null cell becomes a quoted empty
		// string, while an empty string is written as nothing.
		assertEquals("名称,12,3.5\r\n\"a,b\",\"say \"\"hi\"\"\",\"\"\r\n,\"line\nbreak\",中", out.toString("GBK"));
		assertEquals("GBK", CSVHelper.getFileEncoding(Locale.SIMPLIFIED_CHINESE));
		// Simplified Chinese maps to GBK, and traditional Chinese to UTF-8.
		assertEquals("UTF-8", CSVHelper.getFileEncoding(Locale.TRADITIONAL_CHINESE));
	}

	private static HSSFSheet firstSheet(java.io.InputStream in) throws Exception {
		return new HSSFWorkbook(in).getSheetAt(0);
	}

	@Test
	public void excelSheetsFromEachForm() throws Exception {
		// The out folder does not exist yet, and the call is still expected to succeed.
		File many = new File(tmp.getRoot(), "out/many.xls");
		assertTrue(CSVHelper.csvInfo2Xls(new CSVInfo[] { table("First"), table("Second") }, many));
		HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(many));
		assertEquals(2, book.getNumberOfSheets());
		assertEquals("Second", book.getSheetName(1));
		// Row 0 holds the column names, so row 1 is the first data row.
		assertEquals("a,b", book.getSheetAt(1).getRow(1).getCell(0).getStringCellValue());

		File one = new File(tmp.getRoot(), "one.xls");
		assertTrue(CSVHelper.csvInfo2Xls(table(null), one));
		HSSFSheet sheet = firstSheet(new FileInputStream(one));
		// In the file form, a column name that looks like a number stays text.
		assertEquals("12", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("line\nbreak", sheet.getRow(2).getCell(1).getStringCellValue());
		// A CSVInfo without data produces no file and returns false.
		assertFalse(CSVHelper.csvInfo2Xls(new CSVInfo(), new File(tmp.getRoot(), "empty.xls")));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With true, the test expects texts that look like numbers to become number cells, while
		// other text stays text.
		CSVHelper.csvInfo2Xls(table(null), out, true);
		sheet = firstSheet(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("名称", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals(12.0, sheet.getRow(0).getCell(1).getNumericCellValue(), 0);
		assertEquals(3.5, sheet.getRow(0).getCell(2).getNumericCellValue(), 0);
		assertEquals("中", sheet.getRow(2).getCell(2).getStringCellValue());
	}
}
