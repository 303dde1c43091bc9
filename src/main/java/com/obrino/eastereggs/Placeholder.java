package com.obrino.eastereggs;

/**
 * Pieces matching the placeholder, ignoring case, are swapped, and every piece gets the separator
 * appended. For example, "hi %p" with " " becomes "hi Steve ".
 */
public class Placeholder {
	
	/**
	 * @param string The string containing the unparsed placeholder
	 * @param replaceWith The term, the parameter shall be replaced with
	 * @param placeholder The parameter that has to be replaced
	 * @param regex The separator the string is split at and joined with again
	 * @return The formatted string with the replaced placeholder
	 */
	public static String replacePlaceholder(String string, String replaceWith, String placeholder, String regex) {
		
		// The separator is a regular expression here but is appended literally when joining.
		String[] splitString = string.split(regex);
		String done = string;
		
		for (int i = 0; i < splitString.length; i++) {
			
			if (splitString[i].equalsIgnoreCase(placeholder)) {
				splitString[i] = replaceWith;
			}
			
		}
		
		for (int i = 0; i < splitString.length; i++) {
			
			if (i == 0) {
				done = splitString[i] + regex;
			} else {
				done = done + splitString[i] + regex;
			}
			
		}
		
		return done;
		
	}
	
}
