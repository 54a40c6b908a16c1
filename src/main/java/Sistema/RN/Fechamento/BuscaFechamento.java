/*
 * Produces a FechamentoPdvModel for the current PdvControl user, either by generating it locally
 * through GeraFechamentoPdv or by a remote report request. getFechamento chooses the path from
 * pc.fechamentoPdvAtivo(). The remote path falls back to local generation, marked offline,
 * whenever it yields no model. Report options are read from the configuration once, when an
 * instance is built, and both paths reuse them.
 */
package Sistema.RN.Fechamento;

import Sistema.Control.PdvControl;
import Sistema.Model.Configuracao;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.Remoto.ClientEvlarixSpringProxy;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.modulo.financeiro.enums.TipoResumoItensFechamento;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvModel;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvParam;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.GeraFechamentoPdv;

import java.time.LocalDate;

import evdemex.dto.pdv.fechamento.RelatorioFechamentoRequest;

public class BuscaFechamento {

	/**
	 * Field initializers run top to bottom, so pc must stay before conf and conf before the flags
	 * that read it. Reordering them would dereference a null field during construction.
	 */
	private PdvControl pc = PdvControl.getPdvControl();

	private Configuracao conf = pc.getConfiguracao();

	/**
	 * True when either of two configuration values equals 1; any other value leaves it false.
	 */
	private boolean detalharBandeiras = conf.getInt(ClientEvlarixSpringProxy.decodeText("")) == 1
			|| conf.getInt(
					MensagemCupomFiscal.decodeString("")) == 1;

	private boolean detalharAdms = conf.getInt(ClientEvlarixSpringProxy.decodeText("")) == 1;

	/**
	 * The configured integer is mapped to an enum constant and passed to both the remote request
	 * and the local generator in getFechamentoNovo; the legacy path does not use it.
	 */
	private TipoResumoItensFechamento resumoItens = EnumUtils.getPorId(TipoResumoItensFechamento.class,
			conf.getInt(MensagemCupomFiscal.decodeString("")));

	public FechamentoPdvModel getFechamento() {
		if (!pc.fechamentoPdvAtivo()) {
			return getFechamentoAntigo();
		}
		return getFechamentoNovo();
	}

	/**
	 * Legacy path: always generates locally with setLocal(true). A user without a fechamento gets
	 * Long.MIN_VALUE in place of an id.
	 */
	private FechamentoPdvModel getFechamentoAntigo() {

		UsuarioPdv usuario = pc.getUsuario();
		FechamentoPdvParam param = new FechamentoPdvParam();
		
		param.setLocal(true);

		if (usuario.temFechamento()) {
			param.setIdFechamento(usuario.getFechamento().getId());
		} else {
			param.setIdFechamento(Long.MIN_VALUE);
		}

		return new GeraFechamentoPdv(param).gerar();

	}

	/**
	 * Asks the remote client only when the user has a fechamento. If no request was made or the
	 * client returned null, the model is built locally and flagged offline.
	 */
	private FechamentoPdvModel getFechamentoNovo() {
		
		UsuarioPdv usuario = pc.getUsuario();
		
		FechamentoPdvModel model = null;

		if (usuario.temFechamento()) {
			RelatorioFechamentoRequest request = new RelatorioFechamentoRequest();
			request.setSessao(pc.getSessao());
			request.setIdFechamento(usuario.getFechamento().getId());
			request.setResumoItens(resumoItens);

			model = pc.getClientFechamento().relatorio(request);
		}

		if (model == null) {
			LocalDate data = DataHoraFactory.getData();

			FechamentoPdvParam param = new FechamentoPdvParam();
			param.setResumoItens(resumoItens);

			// Filters by id only when the user has a fechamento and possuiRegistroSemFechamento
			// finds nothing for today. Otherwise the report covers the session's branch and the
			// user code, with today as both period start and end.
			if (usuario.temFechamento() && !possuiRegistroSemFechamento(usuario, data)) {
				param.setIdFechamento(usuario.getFechamento().getId());
			} else {
				param.setFilial(pc.getSessao().getCodigoFilial());
				param.setPeriodoInicial(data);
				param.setPeriodoFinal(data);
				param.setUsuario(usuario.getCodigo());
			}

			model = new GeraFechamentoPdv(param).gerar();
			model.setOffLine(true);
		}

		return model;
	}

	/**
	 * The bracketed pair forms an OR group that is joined by E to further filters against a
	 * positive value, the given date, the user code, the session's branch code and zero.
	 */
	private boolean possuiRegistroSemFechamento(UsuarioPdv usuario, LocalDate data) {
		USelect select = new USelect(ClientEvlarixSpringProxy.decodeText(""));
		select.add(new ColunaSQL(MensagemCupomFiscal.decodeString("")));
		select.add(new Referencia(ClientEvlarixSpringProxy.decodeText("")));
		select.add(new Referencia(MensagemCupomFiscal.decodeString("")));
		select.add(new Referencia(ClientEvlarixSpringProxy.decodeText("")));
		select.add(new Referencia(MensagemCupomFiscal.decodeString("")));
		select.add(new Referencia(ClientEvlarixSpringProxy.decodeText("")));
		select.add(new Referencia(MensagemCupomFiscal.decodeString("")));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(ClientEvlarixSpringProxy.decodeText(""), Operador.IS_NULL));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(MensagemCupomFiscal.decodeString(""), Operador.IGUAL, -1));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(ClientEvlarixSpringProxy.decodeText(""), Operador.MAIOR_QUE, 0));
		select.add(new Condicao(MensagemCupomFiscal.decodeString(""), Operador.IGUAL, data));
		select.add(new Condicao(ClientEvlarixSpringProxy.decodeText(""), Operador.IGUAL, usuario.getCodigo()));
		select.add(new Condicao(MensagemCupomFiscal.decodeString(""), Operador.IGUAL, pc.getSessao().getCodigoFilial()));
		select.add(new Condicao(ClientEvlarixSpringProxy.decodeText(""), Operador.IGUAL, 0));

		// Only existence matters, so one row is enough, and the cursor is closed after the first
		// next().
		select.setLimit(1);

		Sql sql = new Sql(select);
		sql.executaQuery();

		boolean next = sql.next();
		
		sql.close();
		
		return next;
	}

	/**
	 * Both getters return values fixed at construction, so an existing instance does not see later
	 * configuration changes.
	 */
	public boolean isDetalharBandeiras() {
		return detalharBandeiras;
	}

	public boolean isDetalharAdms() {
		return detalharAdms;
	}

	// Decodes a string by XOR-ing its characters, from the end, with two alternating keys.
	public static String decodeText(String encoded) {
		int mask = (2 ^ 5) << 3;
		int length = encoded.length();
		char[] decoded = new char[length];
		int secondKey = 4 << 3 ^ 5;
		int index;
		// Walks backwards from the last character, applying firstKey to positions length-1,
		// length-3 and so on, and secondKey to the rest. For a length of 3, indices 2 and 0 take
		// firstKey and index 1 takes secondKey. An empty input skips the loop and returns an empty
		// string.
		int next = index = length - 1;
		int firstKey = 2 << 3 ^ 2;
		for (; next >= 0; next = index) {
			int current = index;
			char character = encoded.charAt(current);
			index--;
			decoded[current] = (char) (character ^ firstKey);
			if (index < 0) {
				break;
			}
			int previous = index;
			index--;
			decoded[previous] = (char) (encoded.charAt(previous) ^ secondKey);
		}
		return new String(decoded);
	}

	/**
	 * Returns its argument unchanged, as does decodeChars.
	 */
	public static String decode(String s) {
		return s;
	}

	public static String decodeChars(String s) {
		return s;
	}
}
