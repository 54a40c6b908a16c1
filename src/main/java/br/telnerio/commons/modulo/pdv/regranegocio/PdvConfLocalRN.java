/*
 * Manages the configuration of each PDV terminal of a branch. It reads single settings from the
 * stored JSON map, copies one terminal's configuration to a new terminal number, and supplies the
 * grid the screen lists them with. A record is identified by branch id plus PDV number: duplicar
 * checks that pair before inserting, and the grid restricts rows to the session's branch.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.PdvConfLocal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.PdvConfLocalDAO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import java.util.ArrayList;
import java.util.List;

/**
 * Configurações de um PDV da filial, gravadas como um mapa chave/valor em JSON.
 */
public class PdvConfLocalRN extends AbstractRegraNegocio<PdvConfLocal, PdvConfLocalDAO> {

    public PdvConfLocalRN() {
        super(new PdvConfLocalDAO());
    }

    public PdvConfLocal buscarPorFilialPdv(Long idFilial, int pdv) {
        return getDao().buscarPorFilialPdv(idFilial, pdv);
    }

    public String getString(String chave, String padrao, Long idFilial, int pdv) {
        // Every call reloads and reparses the record. A missing record or empty JSON returns
        // padrao.
        PdvConfLocal conf = buscarPorFilialPdv(idFilial, pdv);
        if (conf == null || Util.stringNullOrEmpty(conf.getConfiguracao())) {
            return padrao;
        }
        // Malformed JSON is not caught, so the Gson exception reaches the caller.
        Map<String, String> mapa = new Gson().fromJson(conf.getConfiguracao(), new TypeToken<Map<String, String>>() {}.getType());
        // A JSON null gives a null map, which also falls back to padrao.
        String valor = mapa != null ? mapa.get(chave) : null;
        return valor != null ? valor : padrao;
    }

    /**
     * Copia a configuração do PDV informado para um novo número de PDV da mesma filial.
     */
    public Long duplicar(Long idOrigem, int pdv, String descricao, Sessao sessao) throws UnicoMensagemUsuarioException {
        PdvConfLocal origem = buscarPorId(idOrigem);
        // Fails with a user message when the source id does not exist.
        if (origem == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Refuses a PDV number already used in the source's branch, appending that number to the
        // message. The check runs before cloning, so nothing is written on conflict.
        if (buscarPorFilialPdv(origem.getIdFilial(), pdv) != null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pdv);
        }
        // The clone keeps the source's branch and JSON configuration. Its id is cleared, so the
        // copy does not carry the source's id into incluir.
        PdvConfLocal copia = (PdvConfLocal) origem.clonar();
        copia.setId(null);
        copia.setPdv(pdv);
        copia.setDescricao(descricao);
        // The Long returned by incluir is passed back to the caller.
        return incluir(copia, sessao);
    }

    public static PdvConfLocalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PdvConfLocalRN.class);
    }

    /**
     * Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem): os PDVs da
     * filial da sessão, os que a tela abre, exclui e duplica pelo número (buscarPorFilialPdv com a filial da sessão).
     */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column has an empty title, width 0 and its flag false. The other two columns
        // use widths 50 and 200 with the flag true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        GridControler grid = new GridControler<>(sessao, this, colunas);
        // This default condition limits rows to the session's branch, matching duplicar, which
        // also works within a single branch.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
        return grid;
    }
}
