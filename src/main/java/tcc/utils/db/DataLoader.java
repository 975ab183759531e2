/*
 * Declares a record source: a pagination flag, its records, and a hook taking old and new records.
 */
package tcc.utils.db;

import java.util.List;

public interface DataLoader {
	public boolean isPagination();

	public List getRecords();
	
	public void beforeUpdate(Object oldRecord, Object newRecord);
}
