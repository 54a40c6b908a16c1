/*
 * List window for EDI records that opens EDITransacao for insert, view, edit and delete. The
 * tipoDado field is shared state: each insert button sets it before calling incluir, and
 * visualizar, alterar and excluir copy it from the selected record first. criaTransacaoFilha then
 * builds the child window with that type, so the child always matches the action that opened it.
 */
package br.telnerio.desktop.modulo.edi.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.edi.EDI;
import br.telnerio.commons.domain.pojo.edi.TipoDadoEDI;
import br.telnerio.commons.modulo.edi.regranegocio.EDIRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import unnamed.XorStringDecoderA;

public class EDIWW extends JanelaTrabalharCom<EDIRN> {

	public static final long serialVersionUID = -6362787949939140606L;
	
	/**
	 * Defaults to text file; every action path overwrites it before a child window is created.
	 */
	private TipoDadoEDI tipoDado = TipoDadoEDI.ARQUIVO_TEXTO;

	private UnicoButton botaoIncluirArquivoTexto;
	private UnicoButton botaoIncluirResultSet;
	
	
	public EDIWW() {
		super(null, XorStringDecoderA.decode(""));
		
		setRegraNegocio(EDIRN.getInstance());
				
		// Built only after the business rule is set.
		montaJanela();
		
		//formata tabela
		setColunaDescricao("");
	}
	
	public UnicoButton getBotaoIncluirArquivoTexto() {
		if (botaoIncluirArquivoTexto == null) {
			botaoIncluirArquivoTexto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirArquivoTexto.setNomeAcao(XorStringDecoderA.decode(""));
			
			botaoIncluirArquivoTexto.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent evavento) {
					// The type must be set before incluir, since incluir leads to
					// criaTransacaoFilha, which reads it.
					tipoDado = TipoDadoEDI.ARQUIVO_TEXTO;
					
					try {
						incluir();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
			
		}
		return botaoIncluirArquivoTexto;
	}
	
	public UnicoButton getBotaoIncluirResultSet() {
		if (botaoIncluirResultSet == null) {
			botaoIncluirResultSet = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirResultSet.setNomeAcao(XorStringDecoderA.decode(""));
			
			botaoIncluirResultSet.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent evavento) {
					// Same flow as the text-file button, but the child window opens in result-set
					// mode.
					tipoDado = TipoDadoEDI.RESULT_SET;
					
					try {
						incluir();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
			
		}
		return botaoIncluirResultSet;
	}


	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// Reads the type last written by a button or by a view, edit or delete call.
		return new EDITransacao(getId(), tipoDado);
	}
	
	@Override
	protected void visualizar() throws UnicoMensagemUsuarioException {
		// With no selected row or no record for its id, nothing happens and the base action is not
		// called.
		EDI edi = getEDISelecionado();
		if (edi != null) {
			this.tipoDado = edi.getTipoDado();
			super.visualizar();
		}
	}
	
	@Override
	protected void alterar() throws UnicoMensagemUsuarioException {
		EDI edi = getEDISelecionado();
		if (edi != null) {
			// Copied before the base call so the child window opens with the record's own type.
			this.tipoDado = edi.getTipoDado();
			super.alterar();
		}
	}
	
	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		EDI edi = getEDISelecionado();
		if (edi != null) {
			// Same copy-then-delegate pattern as visualizar and alterar.
			this.tipoDado = edi.getTipoDado();
			super.excluir();
		}
	}
	
	/**
	 * Loads the full record for the selected row by its id column; returns null when no row is
	 * selected or the id is empty.
	 */
	public EDI getEDISelecionado() {
		if (isLinhaSelecionada()) {
			Long id = getValorFromLinhaSelecionadaLong("");
			if (id != null) {
				return EDIRN.getInstance().buscarPorId(id);
			}
		}
		return null;
	}
	
}
