package br.telnerio.commons.sped.sintegra;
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
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.sped.fiscal.TipoOperacao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

import unnamed.XorStringDecoderB;

/**
 *
 * Gerador de arquivo SINTEGRA.
 *
 */
public class Sintegra extends AbstractRegraNegocioSimplificada {

    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private Filial filial;
    private int totalTipo77;

    private void registro77(ArquivoSintegra arquivo) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 0, 3));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, new String[]{XorStringDecoderB.decode("")}));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 0, 2));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            String observacao = "";
            String textoIcms = "";

            if (!notaPeriodoValido(sql.getDate(XorStringDecoderB.decode("")))) {
                continue;
            }

            if (isCfopVendaECF(sql.getString(XorStringDecoderB.decode("")))) {
                continue;
            }

            int item = sql.getInt(XorStringDecoderB.decode(""));
            String codigoSituacao;
            String tipoSituacao;

            codigoSituacao = "";
            tipoSituacao = "";

            String codigoProduto = sql.getString(XorStringDecoderB.decode(""));
            String cnpj = null;
            if (codigoProduto.equals(XorStringDecoderB.decode(""))) {
                cnpj = "";
            } else {
                cnpj = sql.getString(XorStringDecoderB.decode(""));
            }
            String numeroNota = sql.getString(XorStringDecoderB.decode(""));
            if (numeroNota.length() > 6) {
                numeroNota = numeroNota.substring(numeroNota.length() - 6, numeroNota.length());
            }
            String uf = sql.getString(XorStringDecoderB.decode(""));

            BigDecimal valorProduto = sql.getBigDecimal(XorStringDecoderB.decode(""));
            if (valorProduto.compareTo(BigDecimal.ZERO) == 0) {
                valorProduto = sql.getBigDecimal("").multiply(sql.getBigDecimal(XorStringDecoderB.decode("")));
            }
            String cfopEscolhido = sql.getString(XorStringDecoderB.decode(""));
            String tipoNota = sql.getString(XorStringDecoderB.decode(""));

            String cfopAux = this.getCfop(codigoProduto, cfopEscolhido, (tipoNota.equals("") ? TipoOperacao.SAIDA : TipoOperacao.ENTRADA));

            insereTipo77(arquivo,
                    formatar(cnpj, 14, true),
                    formatar(uf, 2, true),
                    formatar(sql.getString(XorStringDecoderB.decode("")).equals("") ? "" : sql.getString(XorStringDecoderB.decode("")), 3),
                    formatar(numeroNota, 6, true),
                    formatar(cfopAux, 4, true),
                    formatarSemLimparCaracter(sql.getString(XorStringDecoderB.decode("")), Dominio.CODIGOPRODUTO.getTamanho()),
                    sql.getBigDecimal("", 3), valorProduto.setScale(2, RoundingMode.HALF_EVEN),
                    sql.getBigDecimal(XorStringDecoderB.decode(""), 2).add(sql.getBigDecimal(XorStringDecoderB.decode(""), 2)),
                    sql.getBigDecimal(XorStringDecoderB.decode(""), 2),
                    sql.getBigDecimal(XorStringDecoderB.decode(""), 2),
                    item, codigoSituacao, tipoSituacao, observacao, textoIcms);
        }
        sql.close();
    }

    private void insereTipo77(ArquivoSintegra arquivo,
            String cnpj,
            String uf,
            String modelo,
            String numeroDocumento,
            String cfop,
            String codigoProduto,
            BigDecimal quantidade,
            BigDecimal valorUnitario,
            BigDecimal valorDesconto,
            BigDecimal valorBaseIcms,
            BigDecimal aliquotaIcms,
            int item,
            String codigoSituacao, String tipoSituacao, String valorIcms, String valorIpi) {
        if (quantidade == null || quantidade.compareTo(BigDecimal.ZERO) == 0) {
            quantidade = BigDecimal.ONE;
        }
        arquivo.append(formatar(XorStringDecoderB.decode(""), 2));
        arquivo.append(formatar(cnpj, 14, true));
        arquivo.append(formatar(uf.trim(), 2, true));
        arquivo.append(formatar(modelo, 2));
        arquivo.append(formatar(codigoSituacao, 2));
        arquivo.append(formatar(numeroDocumento, 10, true));
        arquivo.append(formatar(cfop, 4, true));
        arquivo.append(formatar(tipoSituacao, 1, true));
        arquivo.append(formatar(item, 3, true));
        arquivo.append(formatarSemLimparCaracter(codigoProduto, 11));
        arquivo.append(formatar(quantidade, 13));
        arquivo.append(formatar(valorUnitario, 12));
        arquivo.append(formatar(valorDesconto, 12));
        arquivo.append(formatar(valorBaseIcms, 12));
        arquivo.append(formatar(aliquotaIcms, 2));
        arquivo.append(formatar(valorIcms, 14, true));
        arquivo.append(formatar(valorIpi, 10, true));
        arquivo.append(Util.newLine());
        totalTipo77++;
    }
}
