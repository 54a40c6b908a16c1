/*
 * Queries fixed assets for CIAP and related tax status work, on top of the generic AbstractDAO.
 * The period limits come from the month and year of a RegistroAtivoImobilizado. The status getters
 * read one column by id and map the stored id back to its enum. The list methods pass ordered
 * condition sequences to buscarLista, always filtered by branch. buscarPorId also attaches the
 * asset's invoice items, keeping only ENTRADA ones.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AbstractAtivoImobilizado;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusAtivoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusCIAP;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusDepreciacao;
import br.telnerio.commons.domain.regranegocio.AtivoNotaFiscalItemCommonRN;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;
import unnamed.XorStringDecoderB;

public abstract class AbstractAtivoImobilizadoCommonDAO<E extends AbstractAtivoImobilizado> extends AbstractDAO<E> {

	/** Último dia do mês/ano do registro de apuração. */
	protected static LocalDate getFimPeriodo(RegistroAtivoImobilizado registro) {
		// Taking the first day of the month, adding a month and subtracting a day gives the month
		// end, leap years included, so a February in a leap year ends on day 29. The year text is
		// trimmed and parsed, so non-numeric text throws NumberFormatException, and the month id
		// must be 1..12 or LocalDate.of throws.
		return LocalDate.of(Integer.parseInt(registro.getAno().trim()), registro.getMes().getId(), 1).plusMonths(1).minusDays(1);
	}

	protected static LocalDate getInicioPeriodo(RegistroAtivoImobilizado registro) {
		return getFimPeriodo(registro).withDayOfMonth(1);
	}

	/** Com as notas de entrada do ativo (sem as de saída): AbstractAtivoImobilizadoCommonRN.gravar(1) apaga as de entrada do ativo e grava as da lista. */
	@Override
	public E buscarPorId(Long id) {
		E ativo = super.buscarPorId(id);
		// Items whose type is not ENTRADA are filtered out of the list set on the asset. The list
		// comes from a separate query after the row itself is read.
		if (ativo != null) {
			ativo.setAtivoNotaFiscalItens(AtivoNotaFiscalItemCommonRN.getInstance().buscarListaPorAtivo(ativo.getId()).stream()
					.filter(item -> TipoNotaFiscal.ENTRADA.equals(item.getTipoNotaFiscal())).collect(Collectors.toList()));
		}
		return ativo;
	}

	public StatusCIAP getStatusCiap(Long id) {
		// buscarValorPorID reads a single column of the asset's row and returns null for a null id
		// or a missing row. That value is then handed to EnumUtils.getPorId as the enum id.
		return EnumUtils.getPorId(StatusCIAP.class, buscarValorPorID(id, XorStringDecoderB.decode("")));
	}

	public StatusDepreciacao getStatusDepreciacao(Long id) {
		return EnumUtils.getPorId(StatusDepreciacao.class, buscarValorPorID(id, XorStringDecoderB.decode("")));
	}

	public StatusAtivoPisCofins getStatusPisCofins(Long id) {
		return EnumUtils.getPorId(StatusAtivoPisCofins.class, buscarValorPorID(id, XorStringDecoderB.decode("")));
	}

	/** Ativos efetivados para o CIAP (ou com saída a partir do início do período) até o fim do período, ainda não baixados. */
	public List<E> buscarAtivosParaCalculoCiap(RegistroAtivoImobilizado registro, Filial filial) {
		// The conditions form a flat sequence. The two parenthesis pairs group the EFETIVADO
		// status OR (the SAIDA status with a date at or after the period start), and the explicit
		// E joins that group to the branch filter and the date test up to the period end.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()),
				new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, getFimPeriodo(registro)),
				new Condicao(OperadorLogico.E), new Condicao(Separador.ABRE_PARENTESIS),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusCIAP.EFETIVADO.getId()),
				new Condicao(OperadorLogico.OU), new Condicao(Separador.ABRE_PARENTESIS),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusCIAP.SAIDA.getId()),
				new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, getInicioPeriodo(registro)),
				new Condicao(Separador.FECHA_PARENTESIS), new Condicao(Separador.FECHA_PARENTESIS));
	}

	/** Ativos que tiveram o CIAP baixado a partir do início do período, que voltam a apropriar. */
	public List<E> buscarAtivosBaixadosCiapParaEstornar(RegistroAtivoImobilizado registro, Filial filial) {
		// Uses the same branch filter but keeps only BAIXADO assets whose date column falls at or
		// after the period start. No upper date bound is applied.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusCIAP.BAIXADO.getId()),
				new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, getInicioPeriodo(registro)));
	}

	public List<E> buscarListaPorFilial(Long idFilial) {
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
	}

	public List<E> buscarListaPendentePorFilial(Long idFilial) {
		// Adds the StatusCIAP.PENDENTE test on top of the plain branch filter used by
		// buscarListaPorFilial.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusCIAP.PENDENTE.getId()));
	}
}
