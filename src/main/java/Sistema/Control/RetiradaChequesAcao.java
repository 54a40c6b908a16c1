/*
 * Prints a cheque withdrawal report. After the operator confirms, it selects cheque payments
 * matching today's date with an id above the last one already withdrawn, totals them and prints
 * the list as a management report on the fiscal printer. The last withdrawn id is read from
 * Controle before the query and written back only after printing succeeds, so the next run starts
 * where this one stopped. Printing runs in a SwingWorker, and control then returns to
 * OutrasFuncoesAcao whatever the outcome, as it also does on any function key or a declined
 * confirmation. It reports RETIRADA_CHEQUE as its supervisor release type.
 */
package Sistema.Control;

import Sistema.NFCE.ImpressaoComprovanteNfce;
import Sistema.Periferico.Monitoramento.Monitoramento;
import Sistema.RN.Operacao.ProcessamentoOperacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.regranegocio.ControleRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class RetiradaChequesAcao extends AbstractAcao {

	/**
	 * Starts at 0 so that, when Controle holds no value, the greater-than filter takes every
	 * matching cheque; it then becomes the highest id read and is the value that gets saved.
	 */
	private Long idUltimoCheque = 0L;

	@Override
	public void executa() {

		getPC().getLog().escreve("", getClass().getSimpleName());
		getPC().limpaVisor();
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(Monitoramento.decodeXorText(""));

		if (!getPC().confirma(
				ProcessamentoOperacao.decodeString(""),
				Monitoramento.decodeXorText(""),
				ProcessamentoOperacao.decodeString(""))) {
			getPC().executaAcao(new OutrasFuncoesAcao());
			return;
		}

		getPC().getPainelInfo().setaMensagem(Monitoramento.decodeXorText(""));

		// The printer's column count sets the width of every report line, including both rule
		// lines.
		int numeroColunas = getPC().getImpressoraFiscal().getNumeroColunas();
		String traco = Util.replicate('-', numeroColunas);
		String subTraco = Util.replicate('_', numeroColunas);

		Controle controle = ControleRN.getInstance().buscar();

		if(controle != null && controle.getIdUltimoChequeRetirado() != null){
			idUltimoCheque = controle.getIdUltimoChequeRetirado();
		}

		String textoObrigatorio = ProcessamentoOperacao.decodeString("");
		// Sized as numeroColunas minus the text length, e.g. 48 and 20 give 28, so the line fills
		// the printer width.
		String spaços = Util.padr("", numeroColunas
				- textoObrigatorio.length());

		final List<String> relatorio = new ArrayList<String>();

		relatorio.add(Monitoramento.decodeXorText(""));
		relatorio.add(ProcessamentoOperacao
				.decodeString("") + getPC().getNumeroPdv());
		relatorio.add(Monitoramento.decodeXorText("")
				+ getPC().getUsuario().getCodigo());
		relatorio
				.add(ProcessamentoOperacao
						.decodeString("")
						+ Util.formataDataHora(
								DataHoraFactory.getDataHora(),
								Monitoramento.decodeXorText("")));
		relatorio.add(traco);
		relatorio.add(textoObrigatorio + spaços);
		relatorio.add(traco);

		BigDecimal totalRetirada = BigDecimal.ZERO;

		USelect select = new USelect(
				ProcessamentoOperacao.decodeString(""));
		select.add(new ColunaSQL(Monitoramento.decodeXorText("")));
		select.add(new ColunaSQL(ProcessamentoOperacao
				.decodeString("")));
		select.add(new ColunaSQL(
				Monitoramento.decodeXorText("")));
		select.add(new ColunaSQL(ProcessamentoOperacao
				.decodeString("")));

		select.add(new Referencia(Monitoramento.decodeXorText(""),
				ProcessamentoOperacao
						.decodeString(""),
				Monitoramento.decodeXorText("")));
		select.add(new Referencia(ProcessamentoOperacao
				.decodeString(""),
				Monitoramento.decodeXorText("")
						, ProcessamentoOperacao
								.decodeString("")));
		// Only cheques above the last withdrawn id, of type CHEQUE and matching today's date are
		// selected, which keeps a cheque from appearing on two reports.
		select.add(new Condicao(Monitoramento.decodeXorText(""),
				Operador.MAIOR_QUE, idUltimoCheque));
		select.add(new Condicao(ProcessamentoOperacao
				.decodeString(""),
				Operador.IGUAL,
				TipoDocumentoFinalizador.CHEQUE.getId().intValue()));
		select.add(new Condicao(Monitoramento.decodeXorText(""),
				Operador.IGUAL, DataHoraFactory.getData()));
		select.add(new Ordem(ProcessamentoOperacao
				.decodeString("")));
		select.add(new Ordem(Monitoramento.decodeXorText("")));

		Sql sql = new Sql(select);
		sql.executaQuery();

		while (sql.next()) {

			Long id = sql.getLong(ProcessamentoOperacao.decodeString(""));
			String codigo = sql.getString(Monitoramento.decodeXorText(""));
			String nome = sql.getString(ProcessamentoOperacao.decodeString(""));
			BigDecimal valor = sql.getBigDecimal(Monitoramento.decodeXorText(""));

			// Each line is the code padded to 6 characters, a separator and the name, followed by
			// the formatted value sized to fill the rest: with 48 columns and a 30-character label
			// the value gets 18.
			String conteudo = Util.padl(codigo, 6)
					+ ProcessamentoOperacao.decodeString("") + nome;
			String valorFormatado = Util.padr(Util.formataNumero(valor,
					Monitoramento.decodeXorText("")), numeroColunas
					- conteudo.length());
			relatorio.add(conteudo + valorFormatado);

			totalRetirada = totalRetirada.add(valor);

			// Keeps the highest id seen; with no rows the previous value stays unchanged.
			idUltimoCheque = Math.max(idUltimoCheque, id);
		}

		sql.close();
		
		relatorio.add(traco);

		String totalFormatado = ProcessamentoOperacao
				.decodeString("")
				+ Util.formataNumero(totalRetirada,
						Monitoramento.decodeXorText(""));
		relatorio.add(Util.padr(totalFormatado, numeroColunas));
		relatorio.add(traco);

		relatorio.add("");
		relatorio.add(subTraco);
		relatorio.add("");

		
		// The print runs on a worker thread off the event thread; relatorio is final so the
		// anonymous worker can read it.
		new SwingWorker<Void, Void>() {
			@Override
			public Void doInBackground() throws UnicoMensagemUsuarioException {
				String codigo = getPC().getConfiguracao().getCodigoRelatorioGerencial(ImpressaoComprovanteNfce.decodeString(""));
				getPC().getImpressoraFiscalUtil()
						.imprimeRelatorioGerencial(codigo,relatorio);
				return null;
			}
			@Override
			public void done() {
				getPC().limpaVisor();
				try {
					get();

					Controle controle = ControleRN.getInstance().buscar();
					
					if (controle != null) {
						controle.setIdUltimoChequeRetirado(idUltimoCheque);
						ControleRN.getInstance().alterar(controle, getPC().getSessao());
					}
				} catch (InterruptedException | ExecutionException | UnicoMensagemUsuarioException e) {
					trataExceptionSwingWork(e);
				}finally{
					// Runs whether printing and saving succeeded or not.
					getPC().executaAcao(new OutrasFuncoesAcao());
				}
			}
		}.execute();
	}

	@Override
	public void trataRequisicaoFuncao(int tecla)
			throws UnicoMensagemUsuarioException {
		// Any function key leaves the action without printing.
		getPC().executaAcao(new OutrasFuncoesAcao());
	}

	@Override
	public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
		return TipoLiberacaoSupervisorPdv.RETIRADA_CHEQUE;
	}
}
