package br.telnerio.commons.modulo.ordemservico.impressao;

import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ImpressaoOrdemServico extends ImpressaoDocumentoConfigurado {
    // Quando true, inclui também o tipo de impressão DEFAULT
    private final boolean davOS;

    /**
     * Esse método retorna a lista de TipoImpressao a ser utilizada.
     *
     * @return {@code List<TipoImpressao>}
     */
    @Override
    public List<TipoImpressao> getListTiposImpressao() {
        if (davOS) {
            return Arrays.asList(
                    TipoImpressao.DEFAULT,
                    TipoImpressao.MATRICIAL,
                    TipoImpressao.GRAFICO,
                    TipoImpressao.IMPRESSORA_NAO_FISCAL,
                    TipoImpressao.IREPORT_CONFIGURADO
            );
        }

        return Arrays.asList(
                TipoImpressao.MATRICIAL,
                TipoImpressao.GRAFICO,
                TipoImpressao.IMPRESSORA_NAO_FISCAL,
                TipoImpressao.IREPORT_CONFIGURADO
        );
    }

    /**
     * Esse método informa se a impressão usará o bloco de produtos.
     *
     * @return {@code true}
     */
    @Override
    public boolean isProdutos() {
        return true;
    }

    /**
     * Número mínimo de linhas do documento.
     *
     * @return quantidade mínima de linhas
     */
    @Override
    public int getNumeroMinimoLinhasDocumento() {
        return 33;
    }

    /**
     * Esse método retorna o UsqlSelect para o bloco CORPO, informado no
     * relatório de impressão.
     *
     * @param codigo códigos do registro; apenas o primeiro é usado
     * @return UsqlSelect do bloco corpo
     */
    @Override
    public USelect getUSelectCorpo(Long... codigo) {
        USelect usql = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

        usql.add(new ColunaSQL(""));
        usql.add(new Condicao("", Operador.IGUAL, codigo[0]));

        return usql;
    }

    /**
     * Esse método retorna o UsqlSelect para o bloco ITEM, informado no relatório
     * de impressão.
     *
     * @param codigo código do registro
     * @return UsqlSelect do bloco item
     */
    @Override
    public USelect getUSelectItem(Long codigo) {
        USelect usql = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

        usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigo));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        return usql;
    }

}
