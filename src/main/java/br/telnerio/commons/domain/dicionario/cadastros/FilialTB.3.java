package br.telnerio.commons.domain.dicionario.cadastros;
import br.telnerio.commons.core.sql.model.Tabela;

import java.util.Map;

import unnamed.XorStringDecoderB;

public class FilialTB extends Tabela {


    @Override
    public void adicionaChavesEstrangeiras() {
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "", "")
                .descricao(XorStringDecoderB.decode(""));
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "")
                .descricao(XorStringDecoderB.decode(""));
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "")
                .descricao(XorStringDecoderB.decode(""));
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "")
                .descricao(XorStringDecoderB.decode(""));
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "")
                .descricao(XorStringDecoderB.decode(""));
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "")
                .descricao(XorStringDecoderB.decode(""));
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "")
                .notResetar();
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "")
                .descricao(XorStringDecoderB.decode(""));
    }

    @Override
    public void adicionaChaveCandidata() {
        addChaveCandidata(XorStringDecoderB.decode(""), "");
    }

    @Override
    public String getComandoReset() {
        // collects the names of the columns that take part in the reset
        StringBuilder builder = new StringBuilder();
        for (Map.Entry entry : getColunas().entrySet()) {
            if (((String) entry.getKey()).contains(XorStringDecoderB.decode(""))
                    || ((String) entry.getKey()).contains(XorStringDecoderB.decode(""))
                    || ((String) entry.getKey()).contains(XorStringDecoderB.decode(""))
                    || ((String) entry.getKey()).contains(XorStringDecoderB.decode(""))
                    || ((String) entry.getKey()).contains(XorStringDecoderB.decode(""))) {
                builder.append((String) entry.getKey()).append(XorStringDecoderB.decode(""));
            }

        }

        return new StringBuilder().insert(0, XorStringDecoderB.decode(""))
                .append((Object) builder)
                .append(XorStringDecoderB.decode("")).toString();
    }

    @Override
    protected void adicionaPublicaApi() {
        setPublicaApi(true);
        setDescricaoTabelaApi(XorStringDecoderB.decode(""));
        setListaCamposApi(XorStringDecoderB.decode(""));
    }
}
