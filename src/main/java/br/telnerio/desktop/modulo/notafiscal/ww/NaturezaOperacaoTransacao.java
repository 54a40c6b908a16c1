package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

/**
 * Cadastro da natureza de operação (CFOP). O botão das CFOPs importadas abre a tabela oficial de CFOPs, da qual o
 * usuário parte para criar a natureza de operação.
 */
public class NaturezaOperacaoTransacao extends JanelaTransacao<NaturezaOperacaoView> {

	private static final long serialVersionUID = 2731504406651981147L;

	private UnicoButton btnCfopImportadas;

	public NaturezaOperacaoTransacao(String ww, String rotulo) {
		this(ww, rotulo, false);
	}

	public NaturezaOperacaoTransacao(String ww, String rotulo, boolean cadastroViaOperacaoFiscal) {
		super(ww, rotulo);
		setTransacaoImprimivel(true);
		setFormPanel(new NaturezaOperacaoView(cadastroViaOperacaoFiscal));
		setRegraNegocio(NaturezaOperacaoRN.getInstance());
		addButtonAcao(getBtnCfopImportadas());
	}

	public UnicoButton getBtnCfopImportadas() {
		if (btnCfopImportadas == null) {
			btnCfopImportadas = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
			btnCfopImportadas.addActionListener(evento -> {
				try {
					TrabalharComFrame.addDocument(new CfopPadraoWW());
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnCfopImportadas;
	}
}
