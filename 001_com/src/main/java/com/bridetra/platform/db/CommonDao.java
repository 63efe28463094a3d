/*
 * Storage contract for a keyword list, saved from a list or from varargs, and for tasks stored by
 * int and removed by long id.
 */
package com.bridetra.platform.db;

import java.util.List;

public interface CommonDao {

	public void saveKeywords(List<String> keywords);
	
	public void saveKeywords(String ...keywords);
	
	public List<String> getKeywords();
	
	public void removeKeywords();
	
	public void saveTask(int t, String p);
	
	public void removeTask(List<Long> ids);
}
