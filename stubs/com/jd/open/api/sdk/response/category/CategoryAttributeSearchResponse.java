// Stand-in for the JD open API SDK's category attribute search response, which no registry serves.
package com.jd.open.api.sdk.response.category;

/**
 * Holds only a nested bean whose seven fields pass through plain getters and setters unchecked.
 */
public class CategoryAttributeSearchResponse {

	public static class Attribute {
		private String req;
		private boolean colorProp;
		private boolean sizeProp;
		private String attType;
		private long inputType;
		private boolean saleProp;
		private boolean keyProp;

		public String getReq() {
			return req;
		}

		public void setReq(String req) {
			this.req = req;
		}

		public boolean isColorProp() {
			return colorProp;
		}

		public void setColorProp(boolean colorProp) {
			this.colorProp = colorProp;
		}

		public boolean isSizeProp() {
			return sizeProp;
		}

		public void setSizeProp(boolean sizeProp) {
			this.sizeProp = sizeProp;
		}

		public String getAttType() {
			return attType;
		}

		public void setAttType(String attType) {
			this.attType = attType;
		}

		public long getInputType() {
			return inputType;
		}

		public void setInputType(long inputType) {
			this.inputType = inputType;
		}

		public boolean getSaleProp() {
			return saleProp;
		}

		public void setSaleProp(boolean saleProp) {
			this.saleProp = saleProp;
		}

		public boolean getKeyProp() {
			return keyProp;
		}

		public void setKeyProp(boolean keyProp) {
			this.keyProp = keyProp;
		}
	}
}
