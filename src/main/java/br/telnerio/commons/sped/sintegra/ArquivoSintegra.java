package br.telnerio.commons.sped.sintegra;

public class ArquivoSintegra {

	private File fileClosed;

	public File getFileClosed() {
		return fileClosed;
	}

	public void setFileClosed(File fileClosed) {
		this.fileClosed = fileClosed;
	}
}
