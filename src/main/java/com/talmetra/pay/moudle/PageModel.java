package com.talmetra.pay.moudle;

import java.util.List;

/**
 * One page of results as parsed from JSON, with rows and total filled by field name and page
 * navigation derived from them.
 */
public class PageModel<E> extends ErrorCode{	
	private int pageNo; 
    private int pageSize;//每页数    
    private List<E> rows; 
    private int total; 
    public int getTotalPages() { 
        // Ceiling division: total 23 with pageSize 10 gives (23+9)/10 = 3 pages; a pageSize of 0
        // throws ArithmeticException.
        return (total + pageSize - 1) / pageSize; 
    }
    public int getTopPageNo() { 
        return 1; 
    }    
    public int getPreviousPageNo() { 
        if (pageNo <= 1) { 
            return 1;
        }else{
        	 return pageNo - 1; 
        }
       
    }
    public int getNextPageNo() { 
        // Clamps to the last page; with total 0 the last page is 0, so 0 is returned.
        if (pageNo >= getBottomPageNo()) { 
            return getBottomPageNo(); 
        }else{
        	return pageNo + 1; 
        }     
    }
    public int getBottomPageNo() { 
        return getTotalPages(); 
    }
    
	public List<E> getList() {
		return rows;
	}
	public void setList(List<E> list) {
		this.rows = list;
	}
	public int getTotalRecords() {
		return total;
	}
	public void setTotalRecords(int totalRecords) {
		this.total = totalRecords;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
}
