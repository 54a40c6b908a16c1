/*
 * A package-private holder that pairs an id string with a JWindow; both can be replaced through
 * setters, and the class has no other behaviour.
 */
package br.telnerio.desktop.tooltip;

import javax.swing.JWindow;

class Toast
{
	private String id;
	private JWindow notification;

	public Toast(String id, JWindow notification)
	{
		// Both values are stored as given, without checks, so either may be null.
		this.id = id;
		this.notification = notification;
	}

	public String getId()
	{
		return this.id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public JWindow getNotification()
	{
		return this.notification;
	}

	public void setNotification(JWindow notification)
	{
		this.notification = notification;
	}
}
