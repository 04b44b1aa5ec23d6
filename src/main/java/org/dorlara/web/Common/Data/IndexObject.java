/*
 * Wraps a value with a sequence number and orders wrappers by the wrapped value. Each constructor
 * call takes the next number from a static counter shared by all instances, and setZero resets
 * that counter so a new batch is numbered from 0 again.
 */
package org.dorlara.web.Common.Data;

import java.util.Date;

class IndexObject implements Comparable
{
	private static int id = 0;
	private int objectId;
	private Object object;
	
	public IndexObject(Object object)
	{
		this.object = object;
		this.objectId = id;
		id++;
	}
	
	public int getObjectId() {
		return objectId;
	}
	
	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}
	
	public Object getObject() {
		return object;
	}
	
	public void setObject(Object object) {
		this.object = object;
	}
	
	public static void setZero()
	{
		id = 0;
	}
	
	@Override
	public int compareTo(Object o) {
		if(this.object instanceof Integer && o instanceof IndexObject)
		{
			return ((Integer)this.object).compareTo((Integer)((IndexObject)o).getObject());
		}
		else if(this.object instanceof String && o instanceof IndexObject)
		{
			return ((String)this.object).compareTo((String)((IndexObject)o).getObject());
		}
		else if(this.object instanceof Date && o instanceof IndexObject)
		{
			return ((Date)this.object).compareTo((Date)((IndexObject)o).getObject());
		}
		else if(this.object instanceof Character && o instanceof IndexObject)
		{
			return ((Character)this.object).compareTo((Character)((IndexObject)o).getObject());
		}
		else if(this.object instanceof Short && o instanceof IndexObject)
		{
			return ((Short)this.object).compareTo((Short)((IndexObject)o).getObject());
		}
		else if(this.object instanceof Long && o instanceof IndexObject)
		{
			return ((Long)this.object).compareTo((Long)((IndexObject)o).getObject());
		}
		else if(this.object instanceof Float && o instanceof IndexObject)
		{
			return ((Float)this.object).compareTo((Float)((IndexObject)o).getObject());
		}
		else if(this.object instanceof Double && o instanceof IndexObject)
		{
			return ((Double)this.object).compareTo((Double)((IndexObject)o).getObject());
		}
		else
			return 0;
	}

}
