package br.telnerio.commons.sped.sintegra;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.sped.fiscal.TipoOperacao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class Sintegra extends AbstractRegraNegocioSimplificada {
	  private LocalDate dataInicial;
	  private LocalDate dataFinal;
	  private Filial filial;
	  private boolean informaPisCofins;
	  private boolean naoEnviarICMSSTOutrasDespesas;
	  private boolean enviarFcpSTEmOutrasDespesas;

	  /**
	   * Registro 54
	   * 
	   * Informacoes das notas de entrada e de saida.
	   * 
	   * @param arquivo
	   * @param sessao
	   */
	  private void registro54(ArquivoSintegra arquivo, Sessao sessao) {
	    USelect uSelect = new USelect(XorStringDecoderB.decode(""));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(""));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

	    uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new Referencia(XorStringDecoderB.decode("")));
	    uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 0, 3));
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
	    uSelect.add(new Condicao(OperadorLogico.E));
	    uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
	    uSelect.add(new Condicao(OperadorLogico.OU));
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
	    uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
	    uSelect.add(new Condicao(OperadorLogico.E));
	    uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
	    uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
	    uSelect.add(new Condicao(OperadorLogico.E));
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
	    uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
	    uSelect.add(new Condicao(OperadorLogico.OU));
	    uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
	    uSelect.add(new Condicao(OperadorLogico.E));
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
	    uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
	    uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, "", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 0, 2));
	    uSelect.add(new Ordem(XorStringDecoderB.decode("")));
	    uSelect.add(new Ordem(XorStringDecoderB.decode("")));
	    uSelect.add(new Ordem(XorStringDecoderB.decode("")));
	    uSelect.add(new Ordem(XorStringDecoderB.decode("")));
	    uSelect.add(new Ordem(XorStringDecoderB.decode("")));
	    Sql sqlNota = new Sql(uSelect);
	    sqlNota.executaQuery();

	    final boolean simplesNacional = sessao.getFilial().getTipoEnquadramento() != null
	        && sessao.getFilial().getTipoEnquadramento().equals(TipoEnquadramentoFilial.SIMPLESNACIONAL);
	    Map<String, List<Sintegra54>> lista54 = new HashMap<String, List<Sintegra54>>();
	    while (sqlNota.next()) {
	      if (!notaPeriodoValido(sqlNota.getDate(XorStringDecoderB.decode("")))) {
	        continue;
	      }

	      String cfopItem = sqlNota.getString(XorStringDecoderB.decode(""));
	      if (isCfopVendaECF(cfopItem)) {
	        continue;
	      }
	      String cfopNota = sqlNota.getString(XorStringDecoderB.decode(""));
	      String cfopAlternativo = sqlNota.getString(XorStringDecoderB.decode(""));
	      String entradaSaida = sqlNota.getString(XorStringDecoderB.decode(""));
	      TipoOperacao tipoOperacao = entradaSaida.equals("") ? TipoOperacao.SAIDA : TipoOperacao.ENTRADA;
	      String cfop = getCfop(cfopNota, cfopAlternativo, tipoOperacao);

	      if (isCfopAnulacaoValorFrete(cfop)) {
	        continue;
	      }

	      String chaveNFe = "";
	      if (!cfopNota.equals(XorStringDecoderB.decode(""))) {
	        chaveNFe = sqlNota.getString(XorStringDecoderB.decode(""));
	      }
	      // mantem apenas os ultimos 6 caracteres
	      String toc = sqlNota.getString(XorStringDecoderB.decode(""));
	      if (toc != null && toc.length() > 6)
	        toc = toc.substring(toc.length() - 6, toc.length());

	      String mod = formatar(sqlNota.getString(XorStringDecoderB.decode("")).equals("") ? ""
	          : sqlNota.getString(XorStringDecoderB.decode("")), 3);

	      String indicador = sqlNota.getString(XorStringDecoderB.decode(""));
	      if (indicador.equals(XorStringDecoderB.decode("")))
	        continue;

	      BigDecimal valor = sqlNota.getBigDecimal(XorStringDecoderB.decode(""));

	      if (valor.compareTo(BigDecimal.ZERO) == 0) {
	        valor = sqlNota.getBigDecimal("").multiply(sqlNota.getBigDecimal(XorStringDecoderB.decode("")));
	      }

	      BigDecimal aliquotaIcms = sqlNota.getBigDecimal(XorStringDecoderB.decode(""), 2);

	      int contaFat = sqlNota.getInt(XorStringDecoderB.decode(""));
	      boolean boolContaFat = (contaFat == 1) ? true : false;
	      if (!boolContaFat && naoEnviarICMSSTOutrasDespesas) {
	        boolContaFat = true;
	      }
	      TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal = EnumUtils.getPorId(TipoEmissaoNotaFiscal.class, sqlNota.getString(XorStringDecoderB.decode("")));

	      if (TipoEmissaoNotaFiscal.TERCEIROS.equals(tipoEmissaoNotaFiscal) && !boolContaFat) {
	        aliquotaIcms = BigDecimal.ZERO;
	      }

	      incluirProdutoPorCodigo(sqlNota.getString(XorStringDecoderB.decode("")), toc);

	      Long idNota = sqlNota.getLong(XorStringDecoderB.decode(""));
	      BigDecimal outrasDespesas = sqlNota.getBigDecimal(XorStringDecoderB.decode(""));
	      if (this.enviarFcpSTEmOutrasDespesas) {
	    	  outrasDespesas = outrasDespesas.add(sqlNota.getBigDecimal(XorStringDecoderB.decode(""), 2));
	      }
	      String chaveNFeFormatada = formatar(chaveNFe, 14, true);
	      String indicadorFormatado = formatar(indicador, 2, true);
	      String torGeCod = formatar(toc, 6, true);
	      String cfopFinal = formatar(cfop, 4, true);
	      String situacao = buscaSituacaoTributaria(sqlNota, simplesNacional);
	      String situacaoFormatada = formatar(situacao, 3, true);
	      String codigo = sqlNota.getString(XorStringDecoderB.decode(""));
	      String codigoFormatado = formatarSemLimparCaracter(codigo, Dominio.CODIGOPRODUTO.getTamanho());
	      BigDecimal quantidade = sqlNota.getBigDecimal("", 3);
	      BigDecimal desconto = sqlNota.getBigDecimal(XorStringDecoderB.decode(""), 2).add(sqlNota.getBigDecimal(XorStringDecoderB.decode(""), 2));
	      BigDecimal baseIcms = sqlNota.getBigDecimal(XorStringDecoderB.decode(""), 2);
	      BigDecimal icms = sqlNota.getBigDecimal(XorStringDecoderB.decode(""), 2);
	      BigDecimal baseIcmsSt = sqlNota.getBigDecimal(XorStringDecoderB.decode(""), 2);

	      gerarRegistro54(chaveNFeFormatada, indicadorFormatado, mod, torGeCod, cfopFinal, situacaoFormatada, codigoFormatado, quantidade, valor.setScale(2, RoundingMode.HALF_EVEN), desconto, baseIcms, aliquotaIcms, icms, baseIcmsSt, idNota, lista54);

	      gerarRegistro54OutrosValores(chaveNFe, mod, indicador, toc, cfopItem, sqlNota.getBigDecimal(XorStringDecoderB.decode("")), idNota, lista54, XorStringDecoderB.decode(""));

	      gerarRegistro54OutrosValores(chaveNFe, mod, indicador, toc, cfopItem, sqlNota.getBigDecimal(XorStringDecoderB.decode("")), idNota, lista54, XorStringDecoderB.decode(""));

	      gerarRegistro54OutrosValores(chaveNFe, mod, indicador, toc, cfopItem, outrasDespesas, idNota, lista54, XorStringDecoderB.decode(""));

	      if (informaPisCofins) {
	        gerarRegistro54OutrosValores(chaveNFe, mod, indicador, toc, cfopItem, sqlNota.getBigDecimal(XorStringDecoderB.decode("")).add(sqlNota.getBigDecimal(XorStringDecoderB.decode(""))), idNota, lista54, XorStringDecoderB.decode(""));
	      }

	      if (TipoEmissaoNotaFiscal.TERCEIROS.equals(tipoEmissaoNotaFiscal) && !boolContaFat) {
	        gerarRegistro54OutrosValores(chaveNFe, mod, indicador, toc, cfopItem, sqlNota.getBigDecimal(XorStringDecoderB.decode("")), idNota, lista54, XorStringDecoderB.decode(""));
	      }
	    }

	    sqlNota.close();

	    for (Map.Entry<String, List<Sintegra54>> entry : lista54.entrySet()) {
	      List<Sintegra54> itens = entry.getValue();

	      // ordena pelo contador; itens sem contador recebem a posicao na lista
	      itens.sort((Sintegra54 a, Sintegra54 b) -> Util.compararObjetos(a.getContador(), b.getContador()));

	      int i = 1;
	      for (Sintegra54 sintegra54 : itens) {
	        processarRegistro54(arquivo, sintegra54, sintegra54.getContador() == 0 ? i : sintegra54.getContador());
	        i++;
	      }
	    }

	  }

	}
