package br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao;

import br.telnerio.commons.core.impressao.ComandoImpressao;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Constante;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;

import unnamed.XorStringDecoderB;

public abstract class AbstractImpressaoFaturamento<E extends AbstractFaturamento> extends ImpressaoDocumentoConfigurado {

    private TipoDocumentoDAV tipoDocumento;
    private boolean calcularImpostos = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);

    public void adicionarProdutosServicos() {
        adicionaSubdivisao(XorStringDecoderB.decode(""), true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "",
                new ColunaSQL("", null, XorStringDecoderB.decode("")), Tratamento.CODIGO_PRODUTO, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), Tratamento.DESCRICAO_PRODUTO, false, true, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                null, Tratamento.NUMERO_SERIE, false, false, true);

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO)) {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    null, Tratamento.GRADE_VARIACAO, false, false, true);
        }

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), ComandoImpressao.COMANDO_IMPRIMIR_IMG.getId() + XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), Tratamento.IMAGEM_PRODUTO, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO)) {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        } else if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    null, Tratamento.ENDERECO_PRODUTO_FILIAL, false, false, true);
        }

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, true, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.NCM, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1), new Constante("")), new Constante("")), XorStringDecoderB.decode("")), null, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0), new Constante("")), new Constante("")), XorStringDecoderB.decode("")), null, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL("", null, XorStringDecoderB.decode("")), Tratamento.UNIDADE_MEDIDA, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", new ColunaSQL("", null), Tratamento.QUANTIDADE, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null), Tratamento.QTD_PECA, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null), Tratamento.PRECO, false, true, true);

        if (calcularImpostos) {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    null, Tratamento.PRECO_UNITARIO_LIQUIDO_COM_IMPOSTOS, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    null, Tratamento.PRECO_UNITARIO_LIQUIDO_SEM_IMPOSTOS, false, false, true);
        } else {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    null, Tratamento.PRECO_UNITARIO_LIQUIDO_COM_IMPOSTOS, false, false, true);
        }

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_BRUTO, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_BRUTO_SEM_DESC_ITEM, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, "", "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_LIQUIDO, false, true, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.FABRICANTE, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), Tratamento.PESO_BRUTO_ITEM, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), Tratamento.PESO_LIQUIDO_ITEM, false, false, true);

        if (this.isPautaPrecoItem())
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), Tratamento.PAUTA_PRECO_ITEM, false, false, true);

        if (calcularImpostos) {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, true, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode("")), Tratamento.ORIGEM_PRODUTO, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, true, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    null, Tratamento.TOTAL_LIQUIDO_ITEM_SEM_IMPOSTOS, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), null, false, false, true);
        }

        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 173)) {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        }


        if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO) && tipoDocumento.equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO)) {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TIPO_RETIRADA_ENTREGA, false, false, true);

            if (LicencaManager.getInstance().isEnterprise()) {
                adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);

                adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
            }
        }

        if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO)) {

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.PED_FAT_FATURADO, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.PED_FAT_QTD_CANCELADA, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.PED_FAT_SALDO, false, false, true);
        }
        if (tipoDocumento.in(TipoDocumentoDAV.PEDIDO_FATURAMENTO, TipoDocumentoDAV.ORCAMENTO_FATURAMENTO)) {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.SALDO_ESTOQUE_PRODUTO, false, false, true);
        }

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);

        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)) {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        }

        // Campos extras do produto, numerados a partir de 1
        for (int i = 1; i <= QuantidadeCampoExtra.PRODUTO.getQuantidade(); i++) {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode("") + i, "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + i, new ColunaSQL(XorStringDecoderB.decode("") + i, null, XorStringDecoderB.decode("")), null, false, false, true);
        }

    }

}
