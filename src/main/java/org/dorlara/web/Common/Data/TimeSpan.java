/*
 * Declares three package-private span constants: HALFHOUR, HOUR and DAY.
 */
package org.dorlara.web.Common.Data;

enum TimeSpan{
	HALFHOUR,HOUR,DAY
}
