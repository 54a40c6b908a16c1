package Sistema.View;

import Sistema.Componentes.RoundedPanel;
import Sistema.Control.PdvControl;
import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.ComprovantePagamentoGenerico;
import Sistema.RN.Fechamento.VerificaSuprimentoInicial;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import evdemex.AparenciaEvdeMex;

/**
 * Painel que exibe, em duas linhas, os dados do produto vendido.
 *
 */
public class PainelProdutoVendido extends RoundedPanel {

	private PdvControl pdvControl;

	private JLabel labelLinha1;
	private JLabel labelLinha2;

	private int maxLinha1;
	private int maxLinha2;

	private BigDecimal saldoPontos;

	public PainelProdutoVendido(PdvControl controle) {
		this.pdvControl = controle;

		Dimension tamTela = Toolkit.getDefaultToolkit().getScreenSize();

		labelLinha1 = new JLabel();
		labelLinha1.setFont(FontePdv.derivar(Font.BOLD, getTamanhoFonteDescricao()));
		FontMetrics fm = labelLinha1.getFontMetrics(labelLinha1.getFont());
		maxLinha1 = (tamTela.width / fm.charWidth('O')) - 1;
		labelLinha1.setHorizontalTextPosition(SwingConstants.CENTER);
		labelLinha1.setHorizontalAlignment(SwingConstants.CENTER);
		labelLinha1.setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());
		labelLinha1.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));

		labelLinha2 = new JLabel();
		labelLinha2.setFont(FontePdv.derivar(Font.BOLD, getTamanhoFonteValores()));
		fm = labelLinha2.getFontMetrics(labelLinha2.getFont());
		maxLinha2 = (tamTela.width / fm.charWidth('O')) - 1;
		labelLinha2.setHorizontalTextPosition(SwingConstants.CENTER);
		labelLinha2.setHorizontalAlignment(SwingConstants.CENTER);
		labelLinha2.setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());

		setLayout(new GridLayout(2, 1));
		add(labelLinha1);
		add(labelLinha2);
	}

	/**
	 * Limpa as linhas e escreve o texto passado na primeira linha.
	 *
	 * @param texto
	 */
	public void escreveNomeProduto(String texto) {
		reset();
		labelLinha1.setText(Util.left(texto, maxLinha1));
	}

	/**
	 * Escreve manualmente nas linhas.
	 *
	 * @param linha1
	 * @param linha2
	 */
	public void escrever(String linha1, String linha2) {
		labelLinha1.setText(linha1);
		labelLinha2.setText(linha2);
	}

	/**
	 * Exibe o nome do produto e dados do item.
	 *
	 * @param f detalhe do item, contendo produto e item.
	 * @param tipo indica o tipo de linha a exibir.
	 */
	public void escreveItem(DetalheItem f, int tipo) {
		ProdutoPdv p = f.getProduto();
		Item i = f.getItem();

		String numeroSerie = ""; //$NON-NLS-1$
		if (!Util.stringNullOrEmpty(i.getNumeroSerie())) {
			numeroSerie = ComprovantePagamentoGenerico.decodeXorText("") + i.getNumeroSerie(); //$NON-NLS-1$
		}

		String linha1 = ""; //$NON-NLS-1$
		String linha2 = ""; //$NON-NLS-1$

		switch (tipo) {

			case 2:
				BigDecimal desconto = i.getDescontoItemMaisPromocao();
				linha1 = ComprovantePagamentoGenerico.decodeXorText("") //$NON-NLS-1$
						+ Util.formataNumero(desconto, VerificaSuprimentoInicial.decodeText(""), 0); //$NON-NLS-1$
				linha2 = p.getDescricao() + numeroSerie;
				break;

			case 4:
				BigDecimal acrescimo = i.getAcrescimoItem();
				linha1 = VerificaSuprimentoInicial.decodeText("") //$NON-NLS-1$
						+ Util.formataNumero(acrescimo, ComprovantePagamentoGenerico.decodeXorText(""), 0); //$NON-NLS-1$
				linha2 = p.getDescricao() + numeroSerie;
				break;

			case 3:
				linha1 = ComprovantePagamentoGenerico.decodeXorText(""); //$NON-NLS-1$
				linha2 = p.getDescricao() + numeroSerie;
				break;

			case 5:
				linha1 = VerificaSuprimentoInicial.decodeText(""); //$NON-NLS-1$
				linha2 = p.getDescricao() + numeroSerie;
				break;

			case 0:

				String unidadeMedida = p.getUnidade();
				String nomeAlternativoUnidade = pdvControl.getConfiguracao().getString(VerificaSuprimentoInicial.decodeText(""));
				if (!Util.stringNullOrEmpty(nomeAlternativoUnidade)) {
					unidadeMedida = nomeAlternativoUnidade;
				}
				BigDecimal quantidade = i.getQuantidade().setScale(p.getCasasDecimaisUnidade(), BigDecimal.ROUND_DOWN);
				BigDecimal precoUnitario = p.getPrecoComDesconto();
				BigDecimal totalItem = i.getPrecoBruto();

				linha1 = p.getDescricao() + numeroSerie;
				linha2 = ComprovantePagamentoGenerico.decodeXorText("") + //$NON-NLS-1$
						Util.formataNumero(precoUnitario, VerificaSuprimentoInicial.decodeText(""), 0) + //$NON-NLS-1$
						ComprovantePagamentoGenerico.decodeXorText("") + Util.formataNumero(quantidade, 0) + //$NON-NLS-1$
						VerificaSuprimentoInicial.decodeText("") + unidadeMedida + ComprovantePagamentoGenerico.decodeXorText("") + Util.formataNumero(totalItem, VerificaSuprimentoInicial.decodeText(""), 0); //$NON-NLS-1$

				// Se for resgate com cartão fidelidade...
				if (pdvControl.getOperacaoContexto().getOperacao().getTipo() == TipoOperacao.RESGATE_CARTAO_FIDELIDADE) {

					// Atualiza o saldo de pontos.
					atualizaSaldoPontos(p.getCartaoFidelidadePontos(), i.getQuantidade(), false);

					linha1 = linha1 + ComprovantePagamentoGenerico.decodeXorText("") + p.getCartaoFidelidadePontos() + VerificaSuprimentoInicial.decodeText(""); //$NON-NLS-1$
					linha2 = ComprovantePagamentoGenerico.decodeXorText("") + Util.formataNumero(saldoPontos, 10).trim();
				}

				break;

			case 1:
				BigDecimal precoBruto = i.getPrecoBruto();
				linha1 = VerificaSuprimentoInicial.decodeText("") //$NON-NLS-1$
						+ Util.formataNumero(precoBruto, ComprovantePagamentoGenerico.decodeXorText(""), 0); //$NON-NLS-1$
				linha2 = p.getDescricao() + numeroSerie;

				// Se for resgate com cartão fidelidade, devolve os pontos ao saldo.
				if (pdvControl.getOperacaoContexto().getOperacao().getTipo() == TipoOperacao.RESGATE_CARTAO_FIDELIDADE) {
					atualizaSaldoPontos(p.getCartaoFidelidadePontos(), i.getQuantidade(), true);

					linha1 = VerificaSuprimentoInicial.decodeText("") + p.getCartaoFidelidadePontos() + ComprovantePagamentoGenerico.decodeXorText(""); //$NON-NLS-1$
					linha2 = linha2 + VerificaSuprimentoInicial.decodeText("") + Util.formataNumero(saldoPontos, 10).trim();
				}
				break;

			default:
				break;

		}

		labelLinha1.setText(Util.left(linha1, maxLinha1));
		labelLinha2.setText(Util.left(linha2, maxLinha2));

	}

	private int getTamanhoFonteDescricao() {
		return pdvControl.getConfiguracao().getInt(ComprovantePagamentoGenerico.decodeXorText(""), 36); //$NON-NLS-1$
	}

	private int getTamanhoFonteValores() {
		return pdvControl.getConfiguracao().getInt(VerificaSuprimentoInicial.decodeText(""), 24); //$NON-NLS-1$
	}

	/**
	 * Retorna a altura das linhas somadas.
	 *
	 * @return altura das linhas somadas.
	 */
	public int getAlturaPainel() {
		return getTamanhoFonteDescricao() + (getTamanhoFonteValores() * 2);
	}

	/**
	 * Limpa as linhas.
	 */
	public void reset() {
		labelLinha1.setText(""); //$NON-NLS-1$
		labelLinha2.setText(""); //$NON-NLS-1$
	}

	/**
	 * Atualiza o saldo de pontos total e o exibe na segunda linha.
	 *
	 * @param saldoPontos
	 */
	public void setSaldoPontos(BigDecimal saldoPontos) {
		this.saldoPontos = saldoPontos;
		labelLinha2.setText(ComprovantePagamentoGenerico.decodeXorText("") + Util.formataNumero(this.saldoPontos, 10).trim()); //$NON-NLS-1$
	}

	/**
	 * Atualiza o saldo de pontos com base na quantidade do item
	 *
	 * @param pontos a serem somados ou subtraídos
	 * @param quantidade quantidade do item
	 * @param novaVenda true para somar os pontos ao saldo, false para subtraí-los
	 */
	public void atualizaSaldoPontos(int pontos, BigDecimal quantidade, boolean novaVenda) {

		if (novaVenda) {
			// Soma ao saldo
			this.saldoPontos = saldoPontos.add(new BigDecimal(pontos).multiply(quantidade)).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		} else {
			// Subtrai do saldo
			this.saldoPontos = saldoPontos.subtract(new BigDecimal(pontos).multiply(quantidade)).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
	}

}
