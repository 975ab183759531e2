package tcc.utils.output;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tcc.utils.csv.CSVHelper;
import tcc.utils.csv.CSVInfo;
import tcc.utils.file.MIMEMapper;
import tcc.utils.i18n.LocaleController;

/**
 * 將表格資料以 .csv 檔案輸出給 client
 *
 */
public class ServletCSVHelp {
	
    /**
     * 依據指定的參數回傳一個含有 csv 資料的表格
     *	
     * @param req 網頁所傳來的 servlet request
     * @param resp 網頁所要求的 servlet response
     * @param csvInfo 所要轉成 csv 的內容
     * @param locale 網頁所指定要轉換成的語言
     * @param fileName 準備傳給 client 的檔案名稱
     * @param exportEncoding 轉換後所要運用的編碼,以供
     * 		{@link CSVHelper#writeTo(CSVInfo, java.io.OutputStream, String)} 使用
     * @throws Exception
     */
    public static void outputCSVInfo(HttpServletRequest req, HttpServletResponse resp, CSVInfo csvInfo, Locale locale, 
    		String fileName, String exportEncoding) throws Exception {
    	
    	// The content type and the Content-Disposition header must be set before the output stream
    	// is written. Once the response is committed, later headers are ignored.
    	String contentType = MIMEMapper.getMIMEType("csv");
    	resp.setContentType(contentType);
        ServletOutputFileUtil.setDownloadFileName(locale, req, resp, fileName);
        CSVHelper.writeTo(csvInfo, resp.getOutputStream(), exportEncoding);
    }
    
    /**
     * 依據一般設定回傳含有 csv 資料的表格{@link ServletCSVHelp#outputCSVInfo(HttpServletRequest, HttpServletResponse, CSVInfo, Locale, String, String)}
     * 
     * @param req 網頁所傳來的 servlet request
     * @param resp 網頁所要求的 servlet response
     * @param csvInfo 所要轉成 csv 的內容
     * @param fileName 準備傳給 client 的檔案名稱
     * @throws Exception
     */
    public static void outputCSVInfo(HttpServletRequest req, HttpServletResponse resp, CSVInfo csvInfo, String fileName) 
    throws Exception {
    	Locale locale = LocaleController.getLocale();
    	// The file encoding follows the current locale, so the same data can be exported with
    	// different encodings per user.
    	outputCSVInfo(req, resp, csvInfo, locale, fileName, CSVHelper.getFileEncoding(locale));
   }
}
