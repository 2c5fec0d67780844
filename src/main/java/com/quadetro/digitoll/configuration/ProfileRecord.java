/*
 * Plain mutable record with an int type, count and index, several string fields, and a remark.
 * Each private field has a getter and setter that only return or assign, so no value is checked.
 */
package com.quadetro.digitoll.configuration;

public class ProfileRecord
{
	private String title;
	/**
	 * Unlike the other fields, remark is public and has no accessor, so callers read and write it
	 * directly.
	 */
	public String remark;
	private int type;
	private String name;
	private int count;
	private String author;
	private String genre;
	private String description;
	private String publisher;
	private String isbn;
	private String edition;
	private String language;
	private int index;

	/**
	 * The empty constructor leaves strings null and ints zero until the setters run.
	 */
	public ProfileRecord()
	{
	}

	/**
	 * Argument order differs from field order: index comes fourth, after count, and language comes
	 * before edition. Every value except remark goes through its setter.
	 */
	public ProfileRecord(int type, String name, int count, int index, String title, String author, String genre, String description, String publisher, String isbn, String language, String edition, String remark)
	{
		setType(type);
		setName(name);
		setCount(count);
		setIndex(index);
		setTitle(title);
		setAuthor(author);
		setGenre(genre);
		setDescription(description);
		setPublisher(publisher);
		setIsbn(isbn);
		setLanguage(language);
		setEdition(edition);
		this.remark = remark;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getAuthor()
	{
		return author;
	}

	public void setAuthor(String author)
	{
		this.author = author;
	}

	public String getGenre()
	{
		return genre;
	}

	public void setGenre(String genre)
	{
		this.genre = genre;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getPublisher()
	{
		return publisher;
	}

	public void setPublisher(String publisher)
	{
		this.publisher = publisher;
	}

	public String getIsbn()
	{
		return isbn;
	}

	public void setIsbn(String isbn)
	{
		this.isbn = isbn;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public String getEdition()
	{
		return edition;
	}

	public void setEdition(String edition)
	{
		this.edition = edition;
	}
}
