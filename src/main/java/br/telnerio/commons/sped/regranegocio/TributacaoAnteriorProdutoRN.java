/*
 * Business rules for a product's earlier PIS/COFINS taxation records: grid columns, validation
 * before saving, and period lookups used by the SPED calculation. validarObjeto runs the base
 * checks and then, unless acao is 2, rejects a record that clashes with another record of the same
 * product, whose rates disagree with whether its CST is taxed, whose linked
 * revenue-without-contribution record is missing or has another CST, or whose start date is after
 * its end date. buscarTributacoesParaCalculoSped groups a period's records by product id.
 * getTributacaoAnteriorProduto then picks from that map in memory, while buscarTributacao queries
 * the DAO for each call.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.TributacaoAnteriorProdutoDAO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import unnamed.XorStringDecoderB;

/**
 * Tributacao Anterior de Produto.
 *
 */
public class TributacaoAnteriorProdutoRN extends AbstractRegraNegocio<TributacaoAnteriorProduto, TributacaoAnteriorProdutoDAO> {

    /**
     * Filled on the first getInstance call and reused after that.
     */
    private static TributacaoAnteriorProdutoRN instance;    

    /**
     * Default Constructor.
     */
    public TributacaoAnteriorProdutoRN() {
        // Each instance builds its own DAO, which the methods below reach through getDao().
        super(new TributacaoAnteriorProdutoDAO());
    }

    @Override
    public GridControler getGrid(Sessao sessao) {

        // Four columns in display order: the first gets 0 and false, and the other three get 100
        // and true.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("" , XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        // This column uses the constructor that takes an extra string and a string array.
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "", 100, true,
                new String[] { XorStringDecoderB.decryptWithFixedKey("") }));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));

        return new GridControler(sessao, this, colunas);

    }
    
    /**
     * @return instancia do classe
     */
    public static TributacaoAnteriorProdutoRN getInstance() {
        // Only the first call asks PoolRegraNegocio; later calls return the stored instance
        // without consulting the pool.
        if (instance == null) {
            instance = PoolRegraNegocio.getInstance().getRegraNegocio(TributacaoAnteriorProdutoRN.class);
        }
        return instance;
    }

    @Override
    public void validarObjeto(int acao, TributacaoAnteriorProduto tributacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Base validation runs first, so its exceptions surface before any check below.
        super.validarObjeto(acao, tributacao, sessao);

        // Action 2 skips every check below; any other action value goes through all of them in
        // order.
        if (acao != 2) {

            // Looks up a stored record for the same product and the same start and end dates.
            TributacaoAnteriorProduto tributacaoDataValidade = getDao().buscarTributacao(tributacao.getIdProduto(), tributacao.getDataInicial(),
                    tributacao.getDataFinal());
            // A match with the same id is the record being edited and passes. A match for a new
            // record whose id is null still fails, because equals(null) is false.
            if (tributacaoDataValidade != null && !tributacaoDataValidade.getId().equals(tributacao.getId())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""));
            }

            // Only an explicit true counts as taxed, and a null flag skips the check. compareTo
            // treats 0.00 as zero, where equals would not.
            if (tributacao.getCstPisCofins().getTributado() != null && tributacao.getCstPisCofins().getTributado()
                    && tributacao.getAliquotaPis().compareTo(BigDecimal.ZERO) == 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""));
            }

            if (tributacao.getCstPisCofins().getTributado() != null && tributacao.getCstPisCofins().getTributado()
                    && tributacao.getAliquotaCofins().compareTo(BigDecimal.ZERO) == 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""));
            }

            // Both rates must sit on the same side of zero. For example, PIS 1.65 with COFINS 0
            // gives 1 against 0 and is rejected, while both at zero give 0 and 0 and pass.
            if (tributacao.getAliquotaCofins().compareTo(BigDecimal.ZERO) != tributacao.getAliquotaPis().compareTo(BigDecimal.ZERO)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""));
            }

            // A CST explicitly marked not taxed must carry a revenue-without-contribution id.
            if (tributacao.getCstPisCofins().getTributado() != null && !tributacao.getCstPisCofins().getTributado()) {
                // A null id and an id of 0 are both rejected.
                if (Util.longNullOuZero(tributacao.getIdReceitaSemContribuicao())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""));
                }
                ReceitaSemContribuicao receitaSemCont = ReceitaSemContribuicaoRN.getInstance()
                        .buscarPorId(tributacao.getIdReceitaSemContribuicao());
                // The CSTs are compared by reference with !=, not by equals. If the lookup finds
                // no record, the check passes.
                if (receitaSemCont != null && receitaSemCont.getCst() != tributacao.getCstPisCofins()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""));
                }

            }

            // A CST not taxed cannot carry a positive PIS rate. Zero passes, and a negative rate
            // is not caught here.
            if (tributacao.getCstPisCofins().getTributado() != null && !tributacao.getCstPisCofins().getTributado()
                    && tributacao.getAliquotaPis().compareTo(BigDecimal.ZERO) > 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""));
            }

            // Same rule for the COFINS rate.
            if (tributacao.getCstPisCofins().getTributado() != null && !tributacao.getCstPisCofins().getTributado()
                    && tributacao.getAliquotaCofins().compareTo(BigDecimal.ZERO) > 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""));
            }

            // Equal start and end dates are accepted; only a start after the end is rejected.
            if (tributacao.getDataInicial().compareTo(tributacao.getDataFinal()) > 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
    }
    
    
    /**
     * Busca as tributacoes alteradas no periodo do SPED 
     * @param dataInicial
     * @param dataFinal
     * @return HashMap das tributacoes anteriorres
     */
    public HashMap<Long, List<TributacaoAnteriorProduto>> buscarTributacoesParaCalculoSped(LocalDate dataInicial, LocalDate dataFinal) {
        // Stays null when the DAO returns no rows, so callers get null rather than an empty map.
        HashMap<Long, List<TributacaoAnteriorProduto>> mapaTributacoes = null;
        List<TributacaoAnteriorProduto> tributacoes = getDao().buscarTributacoesParaCalculoSped(dataInicial, dataFinal);
        for(TributacaoAnteriorProduto ta : tributacoes) {
            if(mapaTributacoes == null) {
                mapaTributacoes = new HashMap<>();
            }
            // The first record of a product creates that product's list.
            List<TributacaoAnteriorProduto> l = mapaTributacoes.get(ta.getIdProduto());
            if(l == null) {
                l =new ArrayList<>();
                mapaTributacoes.put(ta.getIdProduto(), l); 
            }
            // Records keep the DAO's order within each list, and getTributacaoAnteriorProduto
            // returns the first one that matches.
            l.add(ta);
        }
        return mapaTributacoes;
    }
    
    
    /**
     * Retorna do mapa qual dos produtos é valido na data  
     * @param mapa
     * @param idProduto
     * @param data
     * @return
     */
    public TributacaoAnteriorProduto getTributacaoAnteriorProduto(HashMap<Long, List<TributacaoAnteriorProduto>> mapa , 
            Long idProduto, LocalDate data) {
        // Stays null for a null map, an unknown product or no matching period.
        TributacaoAnteriorProduto retorno = null;
        if(mapa != null) {
            List<TributacaoAnteriorProduto> l = mapa.get(idProduto);
            if(l != null) {
                Optional<TributacaoAnteriorProduto> o = l.stream().filter((TributacaoAnteriorProduto t) -> {
                    // Both ends are inclusive, so a date equal to the start or the end date
                    // matches.
                    if(data.compareTo(t.getDataInicial()) >= 0 && data.compareTo(t.getDataFinal()) <= 0)
                        return true;
                    else
                        return false;
                }).findFirst();
                if(o.isPresent()) {
                    retorno = o.get();
                }
            }
        }
        
        return retorno;
    }
    
    /**
     * Busca a tributacao do produto na data
     * @param idProduto
     * @param data
     * @return
     */
    public TributacaoAnteriorProduto buscarTributacao(Long idProduto, LocalDate data) {
        // Queries the DAO on every call, unlike the map lookup above.
        return getDao().buscarTributacao(idProduto, data);
    }
    
}
