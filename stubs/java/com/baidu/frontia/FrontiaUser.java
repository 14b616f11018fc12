/*
 * Stand-in for the Baidu Frontia SDK's FrontiaUser and its FrontiaUserDetail (no registry serves
 * the SDK): the signed-in account as the local FrontiaAuthorization stand-in reports it.
 */
package com.baidu.frontia;

public class FrontiaUser {

	private String id;

	public FrontiaUser(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public static class FrontiaUserDetail extends FrontiaUser {

		private String name;
		private String headUrl;
		private String sex;
		private String province;
		private String city;
		private String birthday;

		public FrontiaUserDetail(String id, String name, String headUrl, String sex,
				String province, String city, String birthday) {
			super(id);
			this.name = name;
			this.headUrl = headUrl;
			this.sex = sex;
			this.province = province;
			this.city = city;
			this.birthday = birthday;
		}

		public String getName() {
			return name;
		}

		public String getHeadUrl() {
			return headUrl;
		}

		/** "MAN" or "WOMAN". */
		public String getSex() {
			return sex;
		}

		public String getProvince() {
			return province;
		}

		public String getCity() {
			return city;
		}

		public String getBirthday() {
			return birthday;
		}
	}
}
