/*
 * Lists special-regime records through RegimeEspecialRN and adds an action button that generates a
 * credit-reversal invoice for the selected row. The button's handler opens
 * NotaFiscalEstornoCreditoDialog and runs the generation inside a ConnectionSql transaction. It
 * then shows any returned remittance report, and either opens the invoice window filtered to the
 * new invoice or shows the invoice number in a message.
 */
package br.telnerio.desktop.modulo.fiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecialRetornoEstornoCredito;
import br.telnerio.commons.domain.regranegocio.fiscal.RegimeEspecialRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalWW2;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.sistema.UnicoCommandBar;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.Collections;

import unnamed.XorStringDecoderA;

public class RegimeEspecialWW extends JanelaTrabalharCom<RegimeEspecialRN>{

	private UnicoButton botaoNotaEstorno;

	/**
	 * Construtor da Janela Trabalhar Com
	 */
	public RegimeEspecialWW(){
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		//Regra de Negócio
		this.setRegraNegocio(RegimeEspecialRN.getInstance());
		setBtnDuplicarVisible(true);
		montaJanela();
		
		// The action button is added only after montaJanela has built the window, and
		// getBotaoNotaEstorno creates it on this first call.
		this.addButtonAcao(this.getBotaoNotaEstorno());
	}
	
	@Override
	protected JanelaTransacao<RegimeEspecialView> criaTransacaoFilha() {
		return new RegimeEspecialTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}
	
	
	/**
	 * Builds the button lazily, only once, so its listener is attached a single time however often
	 * this getter is called.
	 */
	public UnicoButton getBotaoNotaEstorno(){
		
		if(botaoNotaEstorno == null) {
			
			botaoNotaEstorno = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),IconesFactory.Botoes.PROCESSAR);

			botaoNotaEstorno.addActionListener(evento -> {
				// Nothing happens without a selected row, and the generation runs only when the
				// dialog is confirmed.
				if(isLinhaSelecionada()) {
					NotaFiscalEstornoCreditoDialog dialog = new NotaFiscalEstornoCreditoDialog();
					dialog.setVisible(true);
					
					if(dialog.isOk()) {
						try{
							ConnectionSql.inicioTransacao();
							
							// Passes the session, the output option chosen in the dialog, the
							// selected row's long value and the date typed in the dialog.
							RegimeEspecialRetornoEstornoCredito retorno = RegimeEspecialRN.getInstance().gerarNotaEstornoCredito(
									Contexto.getInstance().getSessao(),dialog.getSaidaRelatorio(), this.getValorFromLinhaSelecionadaLong(""),
									dialog.getEditData().getLocalDate());
							
							// The commit comes before any window is opened, so the generated
							// documents are already saved when the report or invoice view is
							// shown.
							ConnectionSql.commit();
							
							if(retorno.getRemessa() != null) JanelaRelatorio2.visualizar(retorno.getRemessa());
							// With no invoice in the result, the handler stops after showing the
							// remittance, if there was one.
							if(retorno.getNotaFiscal() == null) return;
							
							if(retorno.isFiltrarNota()) {
								// Fetches the program registered under 202 in the command bar and
								// opens its window as a document. It then looks the window up
								// again by id and filters it to just the new invoice, using the
								// invoice's issue date as both ends of the date range.
								JanelaTrabalharCom nota = (JanelaTrabalharCom) UnicoCommandBar.getInstance().getPrograma().get(202).getJanela();
								TrabalharComFrame.addDocument(nota);
								((NotaFiscalWW2) TrabalharComFrame.getJanela(nota.getId())).filtrarPorID(Collections.singletonList(retorno.getNotaFiscal().getId()), retorno.getNotaFiscal().getEmissao(), retorno.getNotaFiscal().getEmissao());
							}else {
								if(retorno.getNotaFiscal() == null) return;
								MensagemSistema.showMensagemAtencao(
										XorStringDecoderA.decryptWithFixedKey(""), 
										XorStringDecoderA.decryptWithFixedKey("") 
										+ retorno.getNotaFiscal().getNumeroNotaFiscal()
										+XorStringDecoderA.decryptWithFixedKey(""));
							}
						} catch(UnicoMensagemUsuarioException e){
							// Only UnicoMensagemUsuarioException is caught here, and it is handed
							// to UnicoTratamentoExcecao for display.
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});
		}
		return botaoNotaEstorno;
	}
	
}
