/*
 * Payment details read from JSON. card holds the first six and last four digits, bound from
 * first_six_digits and last_four_digits, and payer holds a phone with area_code and number. The
 * nested types are static, so Jackson can build each one on its own. Only those partial card
 * digits are modeled.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.pagamento;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Payment {

	private Payment.Card card;
	private Payment.Payer payer;

	public Payment.Card getCard() {
		return card;
	}

	public void setCard(Payment.Card card) {
		this.card = card;
	}

	public Payment.Payer getPayer() {
		return payer;
	}

	public void setPayer(Payment.Payer payer) {
		this.payer = payer;
	}

	public static class Card {

		@JsonProperty("first_six_digits")
		private String firstSixDigits;
		@JsonProperty("last_four_digits")
		private String lastFourDigits;

		public String getFirstSixDigits() {
			return firstSixDigits;
		}

		public void setFirstSixDigits(String firstSixDigits) {
			this.firstSixDigits = firstSixDigits;
		}

		public String getLastFourDigits() {
			return lastFourDigits;
		}

		public void setLastFourDigits(String lastFourDigits) {
			this.lastFourDigits = lastFourDigits;
		}
	}

	public static class Payer {

		private Phone phone;

		public Phone getPhone() {
			return phone;
		}

		public void setPhone(Phone phone) {
			this.phone = phone;
		}
	}

	/**
	 * Reached only through Payer. The area code and number are kept as strings, so leading zeros
	 * stay intact.
	 */
	public static class Phone {

		@JsonProperty("area_code")
		private String areaCode;
		private String number;

		public String getAreaCode() {
			return areaCode;
		}

		public void setAreaCode(String areaCode) {
			this.areaCode = areaCode;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}
	}
}
