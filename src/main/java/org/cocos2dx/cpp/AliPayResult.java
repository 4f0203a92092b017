/*
 * Keeps the text inside the resultStatus and result braces of Alipay's raw pay answer; a missing
 * part stays null.
 */
package org.cocos2dx.cpp;

// Alipay's answer: resultStatus={..};memo={..};result={..}
public class AliPayResult {
	private String resultStatus;
	private String result;

	public AliPayResult(String rawResult) {
		// Splits only at semicolons before a name={, so semicolons inside result survive.
		for (String part : rawResult.split(";(?=\\w+=\\{)")) {
			if (part.startsWith("resultStatus={"))
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			else if (part.startsWith("result={"))
				result = part.substring("result={".length(), part.length() - 1);
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
