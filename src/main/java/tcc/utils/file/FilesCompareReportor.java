/*
 * Writes the contents of a report buffer into a new text file in the given directory. The file
 * name is the given prefix plus the current GMT time, passed through FileNameUtil.getFormalName.
 */
package tcc.utils.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.Timestamp;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import tcc.utils.log.LogService;

/**  
 *   generate report of Files Compare result
 *   
 */

public class FilesCompareReportor{

	public static String getCurrentTimestamp(){
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		Locale locale = new Locale("en_US");
		TimeZone tz = TimeZone.getTimeZone("GMT");
		// The colons this pattern produces are turned into underscores when getReportFile cleans
		// the name.
		String pattern = "yyyy-MM-dd_HH:mm_z";
		DateFormatSymbols symbols = new DateFormatSymbols(locale);
		Calendar cal = Calendar.getInstance(tz, locale);
		SimpleDateFormat df = new SimpleDateFormat(pattern, symbols);
		df.setCalendar(cal);
		return df.format(timestamp);
	}
	
	public static void doReport(File directory, StringBuffer report,String fileName) throws Exception{
		FileChannel fout=null;
		try{	
			File file  =getReportFile(directory,fileName);
			fout= new FileOutputStream(file).getChannel();
			// getBytes uses the platform default charset.
			byte[] bytes = report.toString().getBytes();
			// The buffer holds at least 500 KB, or the full report when larger, so put cannot
			// overflow.
			ByteBuffer buff = ByteBuffer.allocate(Math.max(1024*500, bytes.length));
			buff.put(bytes);
			// flip limits the write to the bytes just put, not the whole allocated buffer.
			buff.flip();
			fout.write(buff);
		} finally{
			if(fout!=null){
				try{
					fout.close();
				}catch (Exception e1) {
					LogService.trace(e1,"Failed to close IO!");
				}
			}
		}
	}
	
	public static File getReportFile(File directory,String fileName){
		// Names differ only by minute, so two reports with the same prefix in one minute go to the
		// same file, which FileOutputStream then overwrites.
		File file = new File(directory,FileNameUtil.getFormalName(fileName+"_"+getCurrentTimestamp()+".txt"));
		if(!file.exists()){
			File ifile = file.getParentFile();
			// create all missing parent directories
			if(ifile!=null && !ifile.exists()){
				ifile.mkdirs();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				// A failure here is only logged; doReport's FileOutputStream still tries to open
				// the file.
				LogService.trace(e,"Failed to create new file!");
			}
		}
		return file;
	}
}
