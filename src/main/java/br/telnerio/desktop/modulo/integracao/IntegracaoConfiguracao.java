package br.telnerio.desktop.modulo.integracao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.modulo.integracao.ww.IntegracaoView;

/**
 * Classe que abstrai as características necessárias para configuração de uma integração
 */
public interface IntegracaoConfiguracao {

	String getTitulo();

	IntegracaoView getView();

	void verificaGeracaoIntegracao() throws UnicoMensagemUsuarioException;

	void exportarArquivos(String nomeArquivo) throws UnicoMensagemUsuarioException;

}
