/*
 * Abstract base for report classes. Subclasses get a UViewer through getUViewer and call the
 * protected helpers to write the filter values (branches, product group, document models) and
 * period texts into the report header. Every helper writes nothing when its input is absent, so
 * callers can pass filters without checking them first. getRelatorio, unless overridden, always
 * rejects the request with a user-message exception. The class holds no state and gets all data
 * through parameters or through HierarquiaGrupoProdutoCommonRN.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.util.UnicoPeriodoModel;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Base dos relatórios: escreve no cabeçalho os parâmetros comuns (filiais,
 * períodos, grupo de produtos, modelos de documento).
 */
public abstract class AbstractRelatorio {

	protected AbstractRelatorio() {
	}

	/**
	 * Relatorio do periodo na saida pedida. Os relatorios que se emitem por periodo sobrescrevem este metodo; nos demais
	 * o pedido e recusado com a mensagem ao usuario.
	 */
	public Remessa getRelatorio(SaidaRelatorio tipo, Sessao sessao, LocalDate dataInicial, LocalDate dataFinal)
			throws UnicoMensagemUsuarioException {
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}

	/** Visualizador do relatorio na saida pedida, com as larguras das colunas; os relatorios trocam o titulo. */
	public UViewer getUViewer(SaidaRelatorio saida, int... larguras) {
		return new UViewer(saida, XorStringDecoderB.decode(""), larguras);
	}

	/** Parâmetro com o código e o nome de cada filial do relatório. */
	protected void imprimirParametroFilias(UViewer viewer, List<Filial> filiais) {
		// Writes only when Util.listNullOrEmpty is false, so a report without a branch filter
		// shows no branch line at all.
		if (!Util.listNullOrEmpty(filiais)) {
			viewer.escreveParametro(XorStringDecoderB.decode(""), getTextoFiliais(filiais));
		}
	}

	/** Parametro com as filiais do relatório sob o título informado. */
	protected void imprimirParametroFilias(UViewer viewer, String titulo, List<Filial> filiais) {
		// Same as the overload above except that the caller supplies the label instead of the
		// fixed one.
		if (!Util.listNullOrEmpty(filiais)) {
			viewer.escreveParametro(titulo, getTextoFiliais(filiais));
		}
	}

	/** Linha de texto com as filiais do relatório. */
	protected void imprimirTextoFiliais(UViewer viewer, List<Filial> filiais) {
		if (!Util.listNullOrEmpty(filiais)) {
			// Written as free text rather than a labelled parameter: a fixed prefix followed by
			// the same joined branch list.
			viewer.escreveTexto(XorStringDecoderB.decode("") + getTextoFiliais(filiais));
		}
	}

	/**
	 * Each branch becomes code, separator, name, and the pieces are joined in list order, so two
	 * branches give code1, name1, code2, name2 with the fixed separators between them. Callers
	 * check for an empty list first, but Collectors.joining on an empty stream would just return
	 * an empty string.
	 */
	private String getTextoFiliais(List<Filial> filiais) {
		return filiais.stream()
				.map(f -> f.getCodigo() + XorStringDecoderB.decode("") + f.getNome())
				.collect(Collectors.joining(XorStringDecoderB.decode("")));
	}

	/** Grupo de produtos (hierarquia) filtrado, pelo seu id. */
	protected void imprimirParametroGrupoProduto(UViewer viewer, Long idGrupoProduto) {
		// A null or zero id means no group filter, so the method returns before any lookup is
		// made.
		if (Util.longNullOuZero(idGrupoProduto)) {
			return;
		}
		HierarquiaGrupoProduto grupo = HierarquiaGrupoProdutoCommonRN.getInstance().buscarPorId(idGrupoProduto);
		// When no group is found for the id, nothing is written, so an unknown id leaves the
		// header without this line instead of failing.
		if (grupo != null) {
			viewer.escreveParametro(XorStringDecoderB.decode(""),
					grupo.getCodigo() + XorStringDecoderB.decode("") + grupo.getNome());
		}
	}

	protected void imprimirParametroModelosNotaFiscal(UViewer viewer, List<ModeloNotaFiscal> modelos) {
		if (!Util.listNullOrEmpty(modelos)) {
			// Descriptions keep the list's order and are joined with a fixed separator into one
			// parameter value.
			viewer.escreveParametro(XorStringDecoderB.decode(""), modelos.stream().map(ModeloNotaFiscal::getDescricao)
					.collect(Collectors.joining(XorStringDecoderB.decode(""))));
		}
	}

	/** Texto do período "inicial a final" (datas). */
	protected String getDataPeriodo(LocalDate dataInicial, LocalDate dataFinal) {
		return new StringBuilder(Util.formataDataHora(dataInicial, XorStringDecoderB.decode("")))
				.append(XorStringDecoderB.decode(""))
				.append(Util.formataDataHora(dataFinal, XorStringDecoderB.decode(""))).toString();
	}

	/** Texto do período "inicial a final" do período informado. */
	protected String getDataPeriodo(UnicoPeriodoModel periodo) {
		// The period is dereferenced directly, so it must not be null.
		return getDataPeriodo(periodo.getDataInicial(), periodo.getDataFinal());
	}

	/** Texto do período "inicial a final" (datas e horas). */
	protected String getDataHoraPeriodo(LocalDateTime dataHoraInicial, LocalDateTime dataHoraFinal) {
		// Same layout as getDataPeriodo, applied to date-time values: the start, a fixed
		// separator, then the end, both formatted with the same pattern argument.
		return new StringBuilder(Util.formataDataHora(dataHoraInicial, XorStringDecoderB.decode("")))
				.append(XorStringDecoderB.decode(""))
				.append(Util.formataDataHora(dataHoraFinal, XorStringDecoderB.decode(""))).toString();
	}
}
