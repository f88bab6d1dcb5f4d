/*
 * Rejects a client identifier that is null or has leading or trailing whitespace by throwing
 * ClientIDIllegalException.
 */
package com.dalritra.ca.validate;

import com.dalritra.ca.exception.ClientIDIllegalException;

/**
* 说明:合法性验证器
*/
public class OpenValidater {

	/**
	 * 验证客户端标识是否合法，非法时抛出异常
	 * 
	 * @param clientId
	 */
	public static void validateClientId(String clientId)
			throws ClientIDIllegalException {
		// trim() removes chars up to U+0020 at both ends, so any such char makes the lengths
		// differ: " ab" is 3 against 2 and is rejected, while "" passes at 0 against 0.
		if (clientId == null || clientId.length() > clientId.trim().length()) {
			throw new ClientIDIllegalException("Illegal ClientID");
		}
	}

}
