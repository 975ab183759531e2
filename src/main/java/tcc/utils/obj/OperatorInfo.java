/*
 * Carries the audit data for a record: who created, updated and deleted it, and when. doInsert and
 * doUpdate stamp the actor and the current time before a write. setter and getter then move all
 * six values in one fixed column order, starting just after the given index, and return the last
 * index used so callers can chain more columns. The deletion pair carries DB_REMOVE_OPT_FIELD and
 * allows null.
 */
package tcc.utils.obj;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import tcc.utils.db.DBUtil;
import tcc.utils.obj.generation.annotation.DB_FIELD;
import tcc.utils.obj.generation.annotation.DB_REMOVE_OPT_FIELD;

public class OperatorInfo{
	
	@DB_FIELD(type = DB_FIELD.TYPE_INTEGER)
	private long createdBy; //创建者ID
	@DB_FIELD(type = DB_FIELD.TYPE_INTEGER)
	private long updatedBy; //更新者ID
	/**
	 * As a primitive, deletedBy holds 0 rather than null until it is set.
	 */
	@DB_REMOVE_OPT_FIELD
	@DB_FIELD(type = DB_FIELD.TYPE_INTEGER, allowNull = true)
	private long deletedBy;  //删除者ID
	@DB_FIELD(type = DB_FIELD.TYPE_DATE)
	private Timestamp createdAt ;//创建时间
	@DB_FIELD(type = DB_FIELD.TYPE_DATE)
	private Timestamp updatedAt ;  //更新时间
	@DB_REMOVE_OPT_FIELD
	@DB_FIELD(type = DB_FIELD.TYPE_DATE, allowNull = true)
	private Timestamp deletedAt ;  //删除时间	
	public Timestamp getDeletedAt() {
		return deletedAt;
	}
	public void setDeletedAt(Timestamp deleteAt) {
		this.deletedAt = deleteAt;
	}
	public long getDeletedBy() {
		return deletedBy;
	}
	public void setDeletedBy(long deleteBy) {
		this.deletedBy = deleteBy;
	}
	public long getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}
	public long getUpdatedBy() {
		return updatedBy;
	}
	public void setUpdatedBy(long updatedBy) {
		this.updatedBy = updatedBy;
	}
	public Timestamp getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(Timestamp createdAt) {
		this.createdAt = createdAt;
	}
	public Timestamp getUpdatedAt() {
		return updatedAt;
	}
	public void setUpdatedAt(Timestamp updatedAt) {
		this.updatedAt = updatedAt;
	}
	
	/**
	 * Stamps only the update pair; the created and deleted values stay as they were.
	 */
	public void doUpdate(long updatedBy) {
		this.updatedBy = updatedBy;
		this.updatedAt = new Timestamp(System.currentTimeMillis());
	}
	
	/**
	 * col is the index of the last parameter already bound, not the next free one. Passed 0, this
	 * binds 1 to 6 and returns 6; passed 3, it binds 4 to 9 and returns 9. The order must match
	 * getter and the SQL column list.
	 */
	public int setter(PreparedStatement ps, int col) 
		throws SQLException	{
		col++;		DBUtil.setLong(ps, col, getCreatedBy());
		col++;		DBUtil.setLong(ps, col, getUpdatedBy());
		col++;		DBUtil.setLong(ps, col, getDeletedBy());
		col++;		DBUtil.setTimestamp(ps, col, getCreatedAt());
		col++;		DBUtil.setTimestamp(ps, col, getUpdatedAt());
		col++;		DBUtil.setTimestamp(ps, col, getDeletedAt());
		return col;
	}
	
	/**
	 * Same six bindings in the same order as the PreparedStatement version, used for callable
	 * statements.
	 */
	public int setter(CallableStatement ps, int col) 
		throws SQLException	{
		col++;		DBUtil.setLong(ps, col, getCreatedBy());
		col++;		DBUtil.setLong(ps, col, getUpdatedBy());
		col++;		DBUtil.setLong(ps, col, getDeletedBy());
		col++;		DBUtil.setTimestamp(ps, col, getCreatedAt());
		col++;		DBUtil.setTimestamp(ps, col, getUpdatedAt());
		col++;		DBUtil.setTimestamp(ps, col, getDeletedAt());
		return col;
	}	
	
	/**
	 * Reads in the order setter writes: given col 2 it reads columns 3 to 8 and returns 8.
	 * rs.getLong returns 0 for SQL NULL, so a null deletedBy comes back as 0.
	 */
	public int getter(ResultSet rs, int col) 
		throws SQLException	{
		col++;		setCreatedBy(rs.getLong(col));
		col++;		setUpdatedBy(rs.getLong(col));
		col++;		setDeletedBy(rs.getLong(col));
		col++;		setCreatedAt(DBUtil.getTimestamp(rs, col));
		col++;		setUpdatedAt(DBUtil.getTimestamp(rs, col));
		col++;		setDeletedAt(DBUtil.getTimestamp(rs, col));
		return col;
	}	
	
	/**
	 * Takes one clock reading, so createdAt and updatedAt are equal after an insert. The deleted
	 * fields are not touched.
	 */
	public void doInsert(long insertBy) {
		this.createdBy = insertBy;
		this.updatedBy = insertBy;
		long now = System.currentTimeMillis();
		this.createdAt = new Timestamp(now);
		this.updatedAt = new Timestamp(now);
	}
	

}
