/*
 * Gathers point-of-sale helpers behind one shared instance: opening the cash drawer when a payment
 * asks for it, several existence checks run as single-row queries, finding an operation to cancel,
 * deciding whether a DAV is already used, converting amounts by a factor, and listing distinct
 * values for an operation. Each query method builds a USelect from columns, references and
 * conditions, wraps it in Sql, runs it, reads the cursor and then closes it. Most methods read the
 * current operation, configuration, user or fiscal printer through the PdvControl captured when
 * the instance is built.
 */
package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.Model.DetalhePagamento;
import Sistema.Tef.DocumentoCorrespondenteBancario;
import Sistema.WS.PedidoAutorizacaoEcf;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoFatorConversao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import evdemex.pojo.DavPdv;

public class OperacaoUtil {

	/**
	 * Captured once at construction, and the only instance is built during class initialization,
	 * so PdvControl.getPdvControl() must already be usable when OperacaoUtil is first loaded.
	 */
	private final PdvControl pdvControl = PdvControl.getPdvControl();
    /**
     * Eager singleton; the private constructor keeps it the only instance, so all callers share
     * the same pdvControl reference.
     */
    private static final OperacaoUtil instance = new OperacaoUtil();

    private OperacaoUtil() {
        super();
    }

    public static OperacaoUtil getInstance() {
        return instance;
    }

    /**
     * The drawer opens only if at least one payment detail's finalizer reports isAbreGaveta. The
     * context flag is set to true whether or not the drawer was opened, so later calls return at
     * once while the flag stays set. With no payment details nothing opens, but the flag is still
     * set.
     */
    public void abreGaveta() {
		OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();
		if (!operacaoContexto.isGavetaAberta()) {
			boolean abrir = false;
			for (DetalhePagamento pagamento : operacaoContexto.getDetalhePagamentos()) {
				if (pagamento.getFinalizador().isAbreGaveta()) {
					abrir = true;
				}
			}
			if (abrir) {
				pdvControl.getImpressoraFiscal().abreGaveta();
			}
			operacaoContexto.setGavetaAberta(true);
		}
	}

	/**
	 * Answers whether at least one row matches two configuration strings, one configuration
	 * integer, today's date from DataHoraFactory and the logged-in user's code, with all five
	 * conditions tested for equality.
	 */
	public boolean temMovimento() {

		String configTextoA = pdvControl.getConfiguracao().getString(PedidoAutorizacaoEcf.decodifica(""));
		String configTextoB = pdvControl.getConfiguracao().getString(DocumentoCorrespondenteBancario.decodifica(""));
		int configInteiro = pdvControl.getConfiguracao().getInt(PedidoAutorizacaoEcf.decodifica(""));
		String codigo = pdvControl.getUsuario().getCodigo();

		USelect select = new USelect(DocumentoCorrespondenteBancario.decodifica("")).add(new ColunaSQL(PedidoAutorizacaoEcf.decodifica(""))).add(new Referencia(DocumentoCorrespondenteBancario.decodifica(""))).add(new Referencia(PedidoAutorizacaoEcf.decodifica(""))).add(new Referencia(DocumentoCorrespondenteBancario.decodifica(""))).add(new Referencia(PedidoAutorizacaoEcf.decodifica(""))).add(new Referencia(DocumentoCorrespondenteBancario.decodifica("")))
				.add(new Condicao(PedidoAutorizacaoEcf.decodifica(""), Operador.IGUAL, configTextoA)).add(new Condicao(DocumentoCorrespondenteBancario.decodifica(""), Operador.IGUAL, configTextoB)).add(new Condicao(PedidoAutorizacaoEcf.decodifica(""), Operador.IGUAL, DataHoraFactory.getData()))
				.add(new Condicao(DocumentoCorrespondenteBancario.decodifica(""), Operador.IGUAL, configInteiro)).add(new Condicao(PedidoAutorizacaoEcf.decodifica(""), Operador.IGUAL, codigo));
		// Only existence matters, so one row is enough and the query stops early.
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();
		// The result of next() is kept in a local before close() so the answer is still available
		// once the query is closed.
		boolean next = sql.next();
		sql.close();
		return next;
	}

	/**
	 * True when a row matches the given operation id and has a second column different from the
	 * empty string.
	 */
	public boolean isOperacaoPossuiDav(Long operacaoId) {
		USelect select = new USelect(DocumentoCorrespondenteBancario.decodifica("")).add(new ColunaSQL(PedidoAutorizacaoEcf.decodifica(""))).add(new Referencia(DocumentoCorrespondenteBancario.decodifica(""))).add(new Referencia(PedidoAutorizacaoEcf.decodifica(""))).add(new Condicao(DocumentoCorrespondenteBancario.decodifica(""), Operador.IGUAL, operacaoId))
				.add(new Condicao(PedidoAutorizacaoEcf.decodifica(""), Operador.DIFERENTE, ""));
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();
		boolean next = sql.next();
		sql.close();
		return next;
	}

	/**
	 * Looks for a row flagged with EnumSimNao.NAO's id, of the given operation type and with this
	 * document number. The type's id is unboxed with intValue(), so tipo must not be null.
	 */
	public boolean isDocumentoUtilizado(TipoOperacao tipo, String numeroDocumento) {

		USelect select = new USelect(DocumentoCorrespondenteBancario.decodifica("")).add(new ColunaSQL(PedidoAutorizacaoEcf.decodifica(""))).add(new Referencia(DocumentoCorrespondenteBancario.decodifica(""))).add(new Referencia(PedidoAutorizacaoEcf.decodifica(""))).add(new Referencia(DocumentoCorrespondenteBancario.decodifica(""))).add(new Condicao(PedidoAutorizacaoEcf.decodifica(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()))
				.add(new Condicao(DocumentoCorrespondenteBancario.decodifica(""), Operador.IGUAL, tipo.getId().intValue())).add(new Condicao(PedidoAutorizacaoEcf.decodifica(""), Operador.IGUAL, numeroDocumento));
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();
		boolean next = sql.next();
		sql.close();

		return next;
	}

	/**
	 * Needs a current operation in the context, since its id filters the rows. A row qualifies
	 * when, inside the parenthesised group, any one of three alternatives holds: a column equals
	 * TipoRegistroProduto.PRODUTO's id, a column is not null, or a column equals the empty string.
	 */
	public boolean isVendaTemProduto() {
		OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();
		USelect select = new USelect(DocumentoCorrespondenteBancario.decodifica(""));
		select.add(new ColunaSQL(PedidoAutorizacaoEcf.decodifica("")));
		select.add(new Referencia(DocumentoCorrespondenteBancario.decodifica("")));
		select.add(new Referencia(PedidoAutorizacaoEcf.decodifica(""), DocumentoCorrespondenteBancario.decodifica(""), PedidoAutorizacaoEcf.decodifica("")));
		select.add(new Condicao(DocumentoCorrespondenteBancario.decodifica(""), Operador.IGUAL, operacaoContexto.getOperacao().getId()));
		// The explicit E and the parentheses keep the three OU alternatives grouped, so they
		// cannot loosen the operation id filter.
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(PedidoAutorizacaoEcf.decodifica(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(DocumentoCorrespondenteBancario.decodifica(""), Operador.IS_NOT_NULL));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(PedidoAutorizacaoEcf.decodifica(""), Operador.IGUAL, ""));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();
		boolean next = sql.next();
		sql.close();

		return next;
	}

	/**
	 * Queries rows with the DAV's date, number and type that either have a column above zero or
	 * belong to the current operation. Only the first row returned is examined, and the outcome
	 * then depends on whether a fiscal receipt is open.
	 */
	public boolean isDavUtilizado(DavPdv dav) {
		Operacao operacao = pdvControl.getOperacaoContexto().getOperacao();

		// A null current operation id is replaced by 0 so the OU branch still receives a value.
		USelect select = new USelect(DocumentoCorrespondenteBancario.decodifica("")).add(new Referencia(PedidoAutorizacaoEcf.decodifica(""))).add(new Referencia(DocumentoCorrespondenteBancario.decodifica(""))).add(new Referencia(PedidoAutorizacaoEcf.decodifica(""))).add(new Referencia(DocumentoCorrespondenteBancario.decodifica(""), PedidoAutorizacaoEcf.decodifica(""), DocumentoCorrespondenteBancario.decodifica("")))
				.add(new ColunaSQL(PedidoAutorizacaoEcf.decodifica(""), DocumentoCorrespondenteBancario.decodifica(""), PedidoAutorizacaoEcf.decodifica(""))).add(new ColunaSQL(DocumentoCorrespondenteBancario.decodifica(""), PedidoAutorizacaoEcf.decodifica(""), DocumentoCorrespondenteBancario.decodifica(""))).add(new ColunaSQL(PedidoAutorizacaoEcf.decodifica(""), DocumentoCorrespondenteBancario.decodifica(""), PedidoAutorizacaoEcf.decodifica(""))).add(new ColunaSQL(DocumentoCorrespondenteBancario.decodifica(""), PedidoAutorizacaoEcf.decodifica(""), DocumentoCorrespondenteBancario.decodifica(""))).add(new ColunaSQL(PedidoAutorizacaoEcf.decodifica(""), DocumentoCorrespondenteBancario.decodifica(""), PedidoAutorizacaoEcf.decodifica(""))).add(new ColunaSQL(DocumentoCorrespondenteBancario.decodifica(""), PedidoAutorizacaoEcf.decodifica(""), DocumentoCorrespondenteBancario.decodifica("")))
				.add(new Condicao(PedidoAutorizacaoEcf.decodifica(""), Operador.IGUAL, dav.getDataDav())).add(new Condicao(DocumentoCorrespondenteBancario.decodifica(""), Operador.IGUAL, dav.getNumeroDav()))
				.add(new Condicao(PedidoAutorizacaoEcf.decodifica(""), Operador.IGUAL, dav.getTipoDav())).add(new Condicao(OperadorLogico.E)).add(new Condicao(Separador.ABRE_PARENTESIS)).add(new Condicao(DocumentoCorrespondenteBancario.decodifica(""), Operador.MAIOR_QUE, 0))
				.add(new Condicao(OperadorLogico.OU)).add(new Condicao(PedidoAutorizacaoEcf.decodifica(""), Operador.IGUAL, Util.firstNonNull(operacao.getId(), 0L))).add(new Condicao(Separador.FECHA_PARENTESIS));

		// Stays false when no row matches.
		boolean resultado = false;
		Sql sql = new Sql(select);

		sql.executaQuery();
		if (sql.next()) {
			LocalDate dataRegistro = sql.getDate(DocumentoCorrespondenteBancario.decodifica(""));
			int pdvRegistro = sql.getInt(PedidoAutorizacaoEcf.decodifica(""));
			String codigoRegistro = sql.getString(DocumentoCorrespondenteBancario.decodifica(""));
			int sequenciaRegistro = sql.getInt(PedidoAutorizacaoEcf.decodifica(""));
			TipoOperacao tipoRegistro = EnumUtils.getPorId(TipoOperacao.class, Integer.valueOf(sql.getInt(DocumentoCorrespondenteBancario.decodifica(""))));
			// Any value above zero counts as a finalization; zero and negative values count as
			// none.
			boolean temFinalizacao = sql.getInt(PedidoAutorizacaoEcf.decodifica("")) > 0;

			// With a receipt open, the DAV counts as used when the row is the current operation
			// itself (same date, pdv, code and sequence) or when it is one of four sale types with
			// no finalization. Because && binds tighter than ||, either case alone is enough. The
			// operation's pdv and sequence are unboxed, so both must be set here.
			if (pdvControl.getImpressoraFiscal().isCupomFiscalAberto()) {

				resultado = dataRegistro.compareTo(operacao.getData()) == 0 && pdvRegistro == operacao.getPdv().intValue() && codigoRegistro.equals(operacao.getCodigo()) && sequenciaRegistro == operacao.getSequencia().intValue()
						|| (tipoRegistro == TipoOperacao.VENDA || tipoRegistro == TipoOperacao.VENDA_ENTREGA_FUTURA || tipoRegistro == TipoOperacao.VENDA_ENTREGA_FUTURA_LISTA_PRESENTES
								|| tipoRegistro == TipoOperacao.VENDA_GARANTIA_ESTENDIDA) && !temFinalizacao;

			} else {
				// With no receipt open, only VENDA and VENDA_ENTREGA_FUTURA rows without
				// finalization count, and the current operation's identity is not compared.
				resultado = (tipoRegistro == TipoOperacao.VENDA || tipoRegistro == TipoOperacao.VENDA_ENTREGA_FUTURA) && !temFinalizacao;
			}
		}
		sql.close();

		return resultado;
	}

	/**
	 * Finds at most one operation from today for two configuration strings, a configuration
	 * integer and the current user, where a column is 0 or null. It then loads that operation by
	 * id through OperacaoRN. Returns null when no row matches, when the load returns null, or when
	 * the loaded type's id is not above zero.
	 */
	public Operacao getOperacaoParaCancelar() {
		Operacao operacao = null;

		String configTextoA = pdvControl.getConfiguracao().getString(DocumentoCorrespondenteBancario.decodifica(""));
		String configTextoB = pdvControl.getConfiguracao().getString(PedidoAutorizacaoEcf.decodifica(""));
		Integer configInteiro = pdvControl.getConfiguracao().getInt(DocumentoCorrespondenteBancario.decodifica(""));
		String codigo = pdvControl.getUsuario().getCodigo();
		LocalDate data = DataHoraFactory.getData();

		USelect select = new USelect(PedidoAutorizacaoEcf.decodifica("")).add(new ColunaSQL(DocumentoCorrespondenteBancario.decodifica(""))).add(new Referencia(PedidoAutorizacaoEcf.decodifica(""))).add(new Referencia(DocumentoCorrespondenteBancario.decodifica(""))).add(new Referencia(PedidoAutorizacaoEcf.decodifica(""))).add(new Referencia(DocumentoCorrespondenteBancario.decodifica(""))).add(new Referencia(PedidoAutorizacaoEcf.decodifica(""))).add(new Referencia(DocumentoCorrespondenteBancario.decodifica("")))
				.add(new Referencia(PedidoAutorizacaoEcf.decodifica(""))).add(new Referencia(DocumentoCorrespondenteBancario.decodifica(""))).add(new Condicao(PedidoAutorizacaoEcf.decodifica(""), Operador.IGUAL, configTextoA)).add(new Condicao(DocumentoCorrespondenteBancario.decodifica(""), Operador.IGUAL, configTextoB))
				.add(new Condicao(PedidoAutorizacaoEcf.decodifica(""), Operador.IGUAL, configInteiro.intValue())).add(new Condicao(DocumentoCorrespondenteBancario.decodifica(""), Operador.IGUAL, codigo)).add(new Condicao(PedidoAutorizacaoEcf.decodifica(""), Operador.IGUAL, data)).add(new Condicao(OperadorLogico.E))
				.add(new Condicao(Separador.ABRE_PARENTESIS)).add(new Condicao(DocumentoCorrespondenteBancario.decodifica(""), Operador.IGUAL, 0)).add(new Condicao(OperadorLogico.OU)).add(new Condicao(PedidoAutorizacaoEcf.decodifica(""), Operador.IS_NULL)).add(new Condicao(Separador.FECHA_PARENTESIS))
				.add(new Ordem(DocumentoCorrespondenteBancario.decodifica(""), true));
		// Combined with the Ordem above, the limit picks the first row of the sorted result.
		select.setLimit(1);

		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next()) {
			Operacao operacaoEncontrada = OperacaoRN.getInstance().buscarPorId(sql.getLong(PedidoAutorizacaoEcf.decodifica("")));
			// getTipo() is dereferenced, so a loaded operation is expected to carry a type.
			if (operacaoEncontrada != null && operacaoEncontrada.getTipo().getId() > 0) {
				operacao = operacaoEncontrada;
			}
		}
		sql.close();

		return operacao;
	}

	/**
	 * Returns zero when fator is zero or negative, and also for any tipo besides the two handled
	 * cases. DIVISAO divides quantidade by fator to 2 decimals, HALF_EVEN, and ignores valor.
	 * MUTIPLICACAO multiplies quantidade by fator to 2 decimals, unless valor converts back to
	 * exactly quantidade. For example, valor 10.00, fator 3 and quantidade 3.33 give 10.00 / 3 =
	 * 3.33, which equals quantidade, so 10.00 is returned instead of 3.33 × 3 = 9.99.
	 */
	@SuppressWarnings("incomplete-switch")
	public BigDecimal converteMoeda(BigDecimal valor, BigDecimal quantidade, BigDecimal fator, TipoFatorConversao tipo) {

		BigDecimal resultado = BigDecimal.ZERO;
		BigDecimal base;

		if (fator.compareTo(BigDecimal.ZERO) > 0) {

			switch (tipo) {
				case MUTIPLICACAO:
					BigDecimal divisao = BigDecimal.ZERO;
					if (valor.compareTo(BigDecimal.ZERO) > 0) {
						// valor goes in the quantidade position because DIVISAO only divides that
						// argument.
						divisao = converteMoeda(BigDecimal.ZERO, valor, fator, TipoFatorConversao.DIVISAO);
					}
					// compareTo ignores scale, so 3.33 and 3.330 are equal. When valor is not
					// positive, divisao stays 0, so a zero quantidade returns valor unchanged; for
					// example, valor -5 with quantidade 0 returns -5.
					if (quantidade.compareTo(divisao) == 0) {
						resultado = valor;
					} else {
						resultado = quantidade.multiply(fator).setScale(2, RoundingMode.HALF_EVEN);
					}
					break;
				case DIVISAO:
					base = quantidade;
					resultado = base.divide(fator, 2, RoundingMode.HALF_EVEN);
					break;
			}
		}

		return resultado;
	}

	/**
	 * Collects distinct long values for the operation's rows whose kit type differs from
	 * TipoKit.KIT_PAI and where another column equals 0. Returns an empty list when nothing
	 * matches.
	 */
	public List<Long> getCfops(Long operacaoId) {
		List<Long> list = new ArrayList<>();

		USelect select = new USelect(DocumentoCorrespondenteBancario.decodifica("")).add(new ColunaSQL(PedidoAutorizacaoEcf.decodifica(""))).add(new Referencia(DocumentoCorrespondenteBancario.decodifica(""))).add(new Referencia(PedidoAutorizacaoEcf.decodifica(""))).add(new Referencia(DocumentoCorrespondenteBancario.decodifica("")))
				.add(new Condicao(PedidoAutorizacaoEcf.decodifica(""), Operador.IGUAL, operacaoId)).add(new Condicao(DocumentoCorrespondenteBancario.decodifica(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue())).add(new Condicao(PedidoAutorizacaoEcf.decodifica(""), Operador.IGUAL, 0));
		// DISTINCT yields each value at most once, so the loop needs no duplicate check.
		select.setDistinct(true);
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			Long cfop;
			// Null and zero values are skipped, so only nonzero values reach the list.
			if (!Util.longNullOuZero(cfop = sql.getLong(DocumentoCorrespondenteBancario.decodifica("")))) {
				list.add(cfop);
			}
		}
		sql.close();
		return list;
	}
}
