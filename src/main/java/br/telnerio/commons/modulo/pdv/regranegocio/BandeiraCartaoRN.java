/*
 * Finds a card brand from the data a TEF transaction reports and builds the brand search prompt.
 * buscarBandeiraPorCodigoOrNome chains three lookups, each tried only when the previous one found
 * nothing: brand code, brand name, then the identifier table via BandeiraCartaoIdentificadorRN and
 * the brand id that row points to. getDao narrows the inherited DAO type.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartaoIdentificador;
import br.telnerio.commons.domain.regranegocio.BandeiraCartaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.BandeiraCartaoDAO;

import unnamed.XorStringDecoderB;

public class BandeiraCartaoRN extends BandeiraCartaoCommonRN {

    public BandeiraCartaoRN() {
        super(new BandeiraCartaoDAO());
    }

    /**
     * Bandeira pelo código informado pelo TEF; sem código ou sem cadastro, procura pelo nome e, por fim, pelos identificadores da bandeira.
     */
    public BandeiraCartao buscarBandeiraPorCodigoOrNome(String codigoBandeira, String nomeBandeira) {
        // Example: with a null code and a name that matches no brand name but matches an
        // identifier row, the brand is loaded by that row's idBandeira.
        BandeiraCartao bandeira = getPorCodigoBandeira(codigoBandeira);
        if (bandeira == null) {
            bandeira = getByNome(nomeBandeira);
        }
        if (bandeira == null) {
            // The name, not the code, is what is matched against the identifiers.
            BandeiraCartaoIdentificador identificador = BandeiraCartaoIdentificadorRN.getInstance().buscarPorIdentificador(nomeBandeira);
            bandeira = identificador == null ? null : buscarPorId(identificador.getIdBandeira());
        }
        return bandeira;
    }

    /**
     * Null or empty input returns null without a query, which lets the lookup chain fall through
     * to the next step.
     */
    public BandeiraCartao getByNome(String nome) {
        return Util.stringNullOrEmpty(nome) ? null : getDao().buscarPorNome(nome);
    }

    /**
     * Null or empty input returns null without a query, so the chain moves on to the name.
     */
    public BandeiraCartao getPorCodigoBandeira(String codigoBandeira) {
        return Util.stringNullOrEmpty(codigoBandeira) ? null : getDao().buscarPorCodigoBandeira(codigoBandeira);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public PromptControler<BandeiraCartao, BandeiraCartaoRN> getPrompt(Sessao sessao, boolean somenteAtivo) {
        // Built with raw types over getGrid(sessao) and two columns, which is why the unchecked
        // and raw warnings are suppressed.
        PromptControler prompt = new PromptControler(getGrid(sessao), new ColunaSQL(""), new ColunaSQL(XorStringDecoderB.decode("")));
        if (somenteAtivo) {
            // When somenteAtivo is set, the prompt only lists rows where that column equals 0.
            prompt.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        }
        return prompt;
    }

    @Override
    public BandeiraCartaoDAO getDao() {
        // The cast holds because the constructor hands a BandeiraCartaoDAO to the superclass.
        return (BandeiraCartaoDAO) super.getDao();
    }

    public static BandeiraCartaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(BandeiraCartaoRN.class);
    }
}
