/*
 * Holds one product shown in the category list: id, code, name, raw image bytes and the scaled
 * thumbnail that the renderers compute once and cache here; toString returns the name.
 */
package Sistema.View.CategoriaConsulta;

import javax.swing.ImageIcon;

class CategoriaConsultaProduto {

	private Long id;
	private String codigo;
	private String nome;
	private byte[] img;
	/**
	 * Null until a renderer first scales img; once set, it stops further rescaling.
	 */
	private ImageIcon miniatura;
	
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public byte[] getImg() {
		return img;
	}

	public void setImg(byte[] img) {
		this.img = img;
	}

	public ImageIcon getMiniatura() {
		return miniatura;
	}

	public void setMiniatura(ImageIcon miniatura) {
		this.miniatura = miniatura;
	}

	@Override
	public String toString() {
		return this.nome;
	}

}
