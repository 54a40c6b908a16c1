package br.telnerio.commons.sped.sintegra;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ReducaoZCommonRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.commons.sped.fiscal.TipoOperacao;
import br.telnerio.commons.sped.fiscal.UtilSped;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class Sintegra extends AbstractRegraNegocioSimplificada {
	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private Filial filial;
	private int totalTipo88;
    private boolean temReducaoZ;
    private boolean utilizaValidadorSEF;
	private TipoCalculoCusto tipoCalculoCusto;
	private HashSet<SintegraException> excecoes;
	private String cfopVendaECF;
	private boolean zerarNotasECF;
	private String codigoEstadoFilial;
	private HashMap<String, Produto> produtosUtilizados;
	private List<String> produtosJaCriticados;
	private CacheLocal cacheLocal;

	private String formatar(String str, int tamanho, boolean zerarEsquerda) {
		String valor;
		if (zerarEsquerda) {
			valor = Util.zeroEsquerda(
					str.replace(XorStringDecoderB.decryptWithFixedKey(""), "").replace("", "").replace("", ""), tamanho);
		} else {
			valor = Util.padl(str.replace(XorStringDecoderB.decryptWithFixedKey(""), "").replace("", "").replace("", ""), tamanho);
		}
		if (valor.length() >= tamanho) {
			return valor.substring(0, tamanho);
		}
		return valor;
	}

	private String formatar(String str, int tamanho) {
		if (str == null) {
			str = "";
		}
		String valor = Util.padl(str.replace(XorStringDecoderB.decryptWithFixedKey(""), "").replace("", "").replace("", ""), tamanho);
		if (valor.length() >= tamanho) {
			return valor.substring(0, tamanho);
		}
		return valor;
	}

	private String formatarSemLimparCaracter(String str, int tamanho) {
		if (str == null) {
			str = "";
		}
		String valor = Util.padl(str, tamanho);
		if (valor.length() >= tamanho) {
			return valor.substring(0, tamanho);
		}
		return valor;
	}

	private String formatarSemLimparCaracter(String str, int tamanho, boolean zerarEsquerda) {
		String valor;
		if (str == null) {
			str = "";
		} else {
			str = str.replace(" ", "");
		}

		if (zerarEsquerda) {
			valor = Util.zeroEsquerda(str, tamanho);

		} else {
			valor = Util.padl(str, tamanho);
		}

		if (valor.length() >= tamanho) {
			return valor.substring(0, tamanho);
		}
		return valor;
	}

	private String formatar(LocalDate data) {
		return Util.formataDataHora(data, XorStringDecoderB.decryptWithFixedKey(""));
	}

	private String formatar(int codigo, int tamanho, boolean zerarEsquerda) {
		if (zerarEsquerda) {
			return Util.zeroEsquerda(Integer.toString(codigo), tamanho);
		} else {
			return Util.padl(Integer.toString(codigo), tamanho);
		}
	}

	private String formatar(Long valor, int tamanho) {
		return Util.zeroEsquerda(valor.toString(), tamanho);
	}

	private void incluirProdutoPorCodigo(String codigo, String produtoSemCadastro) {
		Produto produto = produtosUtilizados.get(codigo);
		if (produto == null) {
			produto = ProdutoCommonRN.getInstance().buscarPorCodigo(codigo);
			if (produto != null) {
				produtosUtilizados.put(codigo, produto);
			}
		}
		if (produto == null && !Util.stringNullOrEmpty(codigo)) {
			// cada produto faltante é criticado uma única vez
			if (!produtosJaCriticados.contains(codigo)) {
				getExcecoes().add(new SintegraException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
						.insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(codigo).append(XorStringDecoderB.decryptWithFixedKey("")).toString()));
				produtosJaCriticados.add(codigo);
			}
		} else if (produto == null && !Util.stringNullOrEmpty(produtoSemCadastro)) {
			getExcecoes().add(new SintegraException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
					.insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(produtoSemCadastro).toString()));
		}
	}

	// Tipo 88: incluído quando não há notas de entrada, ou de saída sem redução Z, no período
	public void geraTipo88(ArquivoSintegra sb) {
		BigDecimal resultado = BigDecimal.ZERO;
		BigDecimal resultado2 = BigDecimal.ZERO;
		USelect usel = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		usel.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decryptWithFixedKey("")));
		usel.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usel.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usel.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usel.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		usel.add(
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), 
						StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.CANCELADA.getId()));
		usel.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		usel.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filial.getId()));
		usel.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		usel.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));

		USelect usel2 = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		usel2.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decryptWithFixedKey("")));
		usel2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usel2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usel2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usel2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		usel2.add(
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(),
						StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.CANCELADA.getId()));
		usel2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		usel2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filial.getId()));
		usel2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		usel2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));

		Sql factory = new Sql(usel);
		factory.executaQuery();
		while (factory.next()) {
			resultado = factory.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
		}
		factory.close();

		factory = new Sql(usel2);
		factory.executaQuery();
		while (factory.next()) {
			resultado2 = factory.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
		}
		factory.close();

		String cnpj = filial.getCnpj();

		if (resultado2.compareTo(BigDecimal.ZERO) == 0) {
			sb.append(formatar(XorStringDecoderB.decryptWithFixedKey(""), 5));
			sb.append(formatar(cnpj, 14));
			sb.append(formatar(XorStringDecoderB.decryptWithFixedKey(""), 34));
			sb.append(formatar("", 73));
			sb.append(Util.newLine());
			totalTipo88++;
		}

		if ((resultado.compareTo(BigDecimal.ZERO) == 0) && !temReducaoZ) {
			sb.append(formatar(XorStringDecoderB.decryptWithFixedKey(""), 5));
			sb.append(formatar(cnpj, 14));
			sb.append(formatar(XorStringDecoderB.decryptWithFixedKey(""), 34));
			sb.append(formatar("", 73));
			sb.append(Util.newLine());
			totalTipo88++;
		}
	}

	private String getCfop(String cfopNotaFiscal, String idNaturezaOperacao, TipoOperacao tipoNota) {
		return UtilSped.getCfop(getCacheLocal().getNaturezaOperacao(idNaturezaOperacao), cfopNotaFiscal, tipoNota, filial);
	}

	private String getSituacaoNotaFiscal(int idStatusNotaFiscal, boolean cf) {
		if (cf) {
			return XorStringDecoderB.decryptWithFixedKey("");
		}
		StatusNotaFiscal status = EnumUtils.getPorId(StatusNotaFiscal.class, idStatusNotaFiscal);
		if (status != null) {
			return status.getSituacaoSintegra();
		} else {
			return "";
		}
	}

	private void verificaReducoesFaltantes() {
		Map<LocalDate, String> datas = ReducaoZCommonRN.getInstance().buscarReducoesZFaltantes(dataInicial, dataFinal,
				filial.getCodigo());
		for (Map.Entry<LocalDate, String> chave : datas.entrySet()) {
			LocalDate data = chave.getKey();
			String descricao = chave.getValue();
			getExcecoes().add(new SintegraException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
							.append(descricao).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(data, ""))
							.append(XorStringDecoderB.decryptWithFixedKey("")).toString()));
		}

	}

	public boolean isUtilizaValidadorSEF() {

		return utilizaValidadorSEF;
	}

	public TipoCalculoCusto getTipoCalculoCusto() {
		if (tipoCalculoCusto == null) {
			tipoCalculoCusto = TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL;
		}
		return tipoCalculoCusto;
	}

	public HashSet<SintegraException> getExcecoes() {
		if (excecoes == null) {
			excecoes = new HashSet<>();
		}
		return excecoes;
	}

	public CacheLocal getCacheLocal() {
		if (cacheLocal == null) {
			cacheLocal = new CacheLocal();
		}
		return cacheLocal;
	}

	public boolean isCfopVendaECF(String cfop) {
		if (zerarNotasECF) {
			// se colocar CFOP de 4 casas, so usar as 3.
			if (cfop.length() >= 4) {
				cfop = cfop.substring(1);
			}
			return cfop.startsWith(getCfopVendaECF());
		}
		return false;
	}

	private boolean isCfopAnulacaoValorFrete(String cfop) {
		boolean retorno = false;
		if (!Util.stringNullOrEmpty(cfop)) {
			retorno = cfop.substring(1).startsWith(XorStringDecoderB.decryptWithFixedKey(""));
		}
		return retorno;
	}

	public String getCfopVendaECF() {
		if (cfopVendaECF == null) {
			cfopVendaECF = NotaFiscalCommonRN.getInstance().getCFOPVendaECF();

			// se colocar CFOP de 4 casas, so usar as 3.
			if (cfopVendaECF.length() >= 4) {
				cfopVendaECF = cfopVendaECF.substring(1);
			}
		}
		return cfopVendaECF;
	}

	public String getCodigoEstadoFilial() {
		if (codigoEstadoFilial == null) {
			codigoEstadoFilial = "";
			if (!Util.longNullOuZero(filial.getIdEstado())) {
				Estado estado = EstadoCommonRN.getInstance().buscarPorId(filial.getIdEstado());
				if (estado != null) {
					codigoEstadoFilial = estado.getCodigo();
				}
			}
		}
		return codigoEstadoFilial;
	}

	private boolean notaPeriodoValido(LocalDate data) {
		if (data != null && (data.compareTo(dataInicial) < 0 || data.compareTo(dataFinal) > 0)) {
			return false;
		} else {
			return true;
		}
	}

}
