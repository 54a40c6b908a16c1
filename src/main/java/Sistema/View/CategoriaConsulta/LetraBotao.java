package Sistema.View.CategoriaConsulta;

class LetraBotao {

	private char primeiro;
	private char ultimo;

	
	public char getPrimeiro() {
		return primeiro;
	}

	public void setPrimeiro(char primeiro) {
		this.primeiro = primeiro;
	}

	public char getUltimo() {
		return ultimo;
	}

	public void setUltimo(char ultimo) {
		this.ultimo = ultimo;
	}
	
	@Override
	public String toString() {
		if (primeiro != Character.MIN_VALUE && primeiro != ultimo) {
			return new String(new char[] { primeiro, '-', ultimo });
		}
		return String.valueOf(ultimo);
	}

}
