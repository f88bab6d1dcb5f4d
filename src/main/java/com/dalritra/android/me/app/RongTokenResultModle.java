package com.dalritra.android.me.app;

/**
 * The getIMConfig reply: {"result":..., "body":{"rongToken":...}}; result "0" means the sub token
 * was refused.
 */
public class RongTokenResultModle {
	private String result;
	private Body body;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body {
		private String rongToken;

		public String getRongToken() {
			return rongToken;
		}

		public void setRongToken(String rongToken) {
			this.rongToken = rongToken;
		}
	}
}
