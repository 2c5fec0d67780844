/*
 * A Struts form bean that carries a search keyword and a category. Reset sets both to empty
 * strings, and validate never reports an error.
 */
package com.quadetro.digitoll.auth;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public final class SearchForm extends ActionForm
{
	private static final long serialVersionUID = 9046366297214270003L;
    private String keyword = null;
    private String category = null;
    
    public SearchForm() {}
    
    public String getKeyword()
    {
        return this.keyword;
    }

    public void setKeyword(String n)
    {
        this.keyword = n;
    }
    
    public String getCategory()
    {
        return this.category;
    }

    public void setCategory(String n)
    {
        this.category = n;
    }
    
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        this.keyword = "";
        this.category = "";
    }
    
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        ActionErrors errors = new ActionErrors();
        // Because this set is always empty, Struts never sends the user back to the input page
        // from this form.
        return (errors);
    }
} // SearchForm
