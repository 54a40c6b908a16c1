/*
 * Builds the report of e-commerce products whose sync status is pending for one integration
 * configuration. Product and branch filters are optional. The UViewer calls must follow its order:
 * report start, optional parameter, title block, one line per row, footer, report end. Only then
 * is the finished Remessa read. Each row's four columns line up with the four titles. A row
 * counter feeds the footer.
 */
package br.telnerio.commons.modulo.ecommerce.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;

import unnamed.XorStringDecoderB;

/**
 * Produtos da integracao de e-commerce que ficaram com pendencia na ultima sincronizacao, com o motivo que a
 * integracao gravou (opcionalmente so de um produto e de uma filial).
 */
public class InconsistenciaProdutoEcommerceRelatorio extends AbstractRelatorio {

    public Remessa getRelatorio(SaidaRelatorio saida, Long idConfiguracaoEcommerce, Long idProduto, Long idFilial)
            throws UnicoMensagemUsuarioException {
        // A null or zero configuration id stops with a user message before any output is begun.
        if (Util.longNullOuZero(idConfiguracaoEcommerce)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // The configuration may not exist for the id. The report still runs on the id and only
        // leaves out the parameter line naming it.
        ConfiguracaoEcommerce configuracao = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(idConfiguracaoEcommerce);

        UViewer uViewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[0]);
        uViewer.inicioRelatorio();
        if (configuracao != null) {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), configuracao.getNome());
        }
        // Four titles, matching the four escreveColuna calls per row. Adding a column means
        // changing both places.
        uViewer.inicioTitulo();
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.fimTitulo();

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
        // Compares against the integer value of the PENDENCIA status id, so only pending products
        // are listed.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA.getId().intValue()));
        // A null or zero product id adds no filter, so all products of the configuration are
        // listed. The branch filter below works the same way.
        if (!Util.longNullOuZero(idProduto)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        }
        if (!Util.longNullOuZero(idFilial)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        }
        select.add(new Ordem(XorStringDecoderB.decode("")));

        // Counts the printed rows for the footer. It stays 0 when the query returns nothing, and
        // the report is still produced.
        int quantidade = 0;
        Sql sql = new Sql(select);
        // The finally block closes the query even when reading a row throws.
        try {
            sql.executaQuery();
            while (sql.next()) {
                uViewer.inicioLinha();
                uViewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
                uViewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
                uViewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
                // The last column passes an extra true, unlike the first three.
                uViewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")), true);
                uViewer.fimLinha();
                quantidade++;
            }
        } finally {
            sql.close();
        }

        uViewer.inicioRodape();
        // The row count is appended to the footer label. For example, 3 pending products print the
        // label followed by 3.
        uViewer.escreveRodape(1, XorStringDecoderB.decode("") + quantidade);
        uViewer.fimRodape();
        uViewer.fimRelatorio();
        // The Remessa is taken only after fimRelatorio, so it holds the whole report.
        return uViewer.getRemessa();
    }
}
