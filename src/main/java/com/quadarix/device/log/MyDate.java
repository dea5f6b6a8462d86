/*
 * Formats the current local time for log lines; each call builds its own SimpleDateFormat, so no
 * formatter is shared between threads.
 */
package com.quadarix.device.log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time stamps for log lines.
 */
public class MyDate
{
	/**
	 * @return the current time as yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateEN()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
