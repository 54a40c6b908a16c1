/*
 * Business rules for product serial numbers; the code here sets their status to EM_ESTOQUE or
 * BAIXADO, derived from a movement type or from the movement history in
 * MovimentoNumeroSerieCommonRN. gravarNumeroSerie creates or updates a record when a movement is
 * posted. atualizaNumeroSerie recomputes the status from the latest remaining movement and deletes
 * the record when none is left. estornaNumeroSerie puts a serial back in stock. Writes go through
 * the inherited gravar, using the mode codes noted below.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoNumeroSerieCommonDAO;
import br.telnerio.commons.domain.pojo.MovimentoNumeroSerie;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.StatusProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;

import java.util.List;

public class ProdutoNumeroSerieCommonRN extends AbstractRegraNegocio< ProdutoNumeroSerie, ProdutoNumeroSerieCommonDAO > {

    public ProdutoNumeroSerieCommonRN() {
        super( new ProdutoNumeroSerieCommonDAO() );
    }

    public ProdutoNumeroSerieCommonRN(ProdutoNumeroSerieCommonDAO dao) {
        super(dao);
    }

    /**
     * Reports whether the NUMERO_SERIE feature is on, as FuncionalidadeManager states it.
     */
    public boolean isNumeroSerieAtivo() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NUMERO_SERIE);
    }

    /**
     * Serial numbers travel as one ';'-separated string. This method splits such a string into a
     * list, and getStringNumeroSerie joins a list with the same separator.
     */
    public List<String> getListaNumeroSerie(String serie){
        return Util.stringSplit2List(serie, ";");
    }

    public String getStringNumeroSerie(List<String> numeros){
        return Util.list2String(numeros, ";");
    }

    public static ProdutoNumeroSerieCommonRN getInstance() {
        return (ProdutoNumeroSerieCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoNumeroSerieCommonRN.class);
    }

    public ProdutoNumeroSerie buscarPorIdProdutoNumeroSerie(Long idProduto, String numeroSerie){
        return getDao().buscarPorIdProdutoNumeroSerie(idProduto, numeroSerie);
    }

    /**
     * Does nothing when the product has no record for this serial; otherwise marks it EM_ESTOQUE
     * and saves it as an update.
     */
    public void estornaNumeroSerie(Sessao sessao, Long idProduto, String numeroSerie) throws UnicoMensagemUsuarioException {
        ProdutoNumeroSerie numero;
        if ((numero = buscarPorIdProdutoNumeroSerie(idProduto, numeroSerie)) != null){
            numero.setStatus(StatusProdutoNumeroSerie.EM_ESTOQUE);
            // 0 = inclusao, 1 = alteracao, 2 = exclusao
            gravar(1, numero, sessao);
        }
    }

    /**
     * For an unknown serial, a new record is inserted with its status taken from tipoMovimento:
     * ENTRADA gives EM_ESTOQUE, SAIDA gives BAIXADO, and any other type leaves the status unset.
     * For an existing serial, the latest recorded movement decides the status. tipoMovimento is
     * used only when there is no history, and then any type other than ENTRADA counts as BAIXADO.
     */
    public void gravarNumeroSerie(Sessao sessao, Long idProduto, String numeroSerie, TipoMovimento tipoMovimento) throws UnicoMensagemUsuarioException {
        ProdutoNumeroSerie produtoNumeroSerie;
        if ((produtoNumeroSerie = buscarPorIdProdutoNumeroSerie(idProduto, numeroSerie)) == null){
            produtoNumeroSerie = new ProdutoNumeroSerie();
            produtoNumeroSerie.setIdproduto(idProduto);
            produtoNumeroSerie.setNumeroserie(numeroSerie);

            if (tipoMovimento.equals(TipoMovimento.ENTRADA)){
                produtoNumeroSerie.setStatus(StatusProdutoNumeroSerie.EM_ESTOQUE);
            } else if (tipoMovimento.equals(TipoMovimento.SAIDA)){
                produtoNumeroSerie.setStatus(StatusProdutoNumeroSerie.BAIXADO);
            }
            gravar(0, produtoNumeroSerie, sessao);
        } else {
            StatusProdutoNumeroSerie status;
            if ((status = buscarStatusProdutoNumeroSerie(idProduto, numeroSerie)) == null){
                status = tipoMovimento.equals(TipoMovimento.ENTRADA) ? StatusProdutoNumeroSerie.EM_ESTOQUE : StatusProdutoNumeroSerie.BAIXADO;
            }

            produtoNumeroSerie.setStatus(status);
            gravar(1, produtoNumeroSerie, sessao);
        }
    }

    /**
     * Treats the last element of the movement list as the latest movement, so the result depends
     * on the order MovimentoNumeroSerieCommonRN returns. ENTRADA gives EM_ESTOQUE and any other
     * type, null included, gives BAIXADO. Returns null when there are no movements.
     */
    private StatusProdutoNumeroSerie buscarStatusProdutoNumeroSerie(Long idProduto, String numeroSerie) {
        List<MovimentoNumeroSerie> listaMovimento = MovimentoNumeroSerieCommonRN.getInstance().buscarPorIdProdutoNumeroSerie(idProduto, numeroSerie);
        if (!Util.listNullOrEmpty(listaMovimento)){
            MovimentoNumeroSerie movimentoNumeroSerie = listaMovimento.get(listaMovimento.size() -1);

            TipoMovimento tipoMovimento = movimentoNumeroSerie.getTipoMovimento();
            if (TipoMovimento.ENTRADA.equals(tipoMovimento)){
                return StatusProdutoNumeroSerie.EM_ESTOQUE;
            } else {
                return StatusProdutoNumeroSerie.BAIXADO;
            }
        }

        return null;
    }

    /**
     * Recomputes the status from the last movement of this serial at the branch, skipping
     * movements whose origin is in origemIgnorada. If no such movement exists, the serial record
     * is deleted. An ENTRADA puts the serial back in stock through estornaNumeroSerie. Any other
     * type marks it BAIXADO and saves through alterar, without creating a record if none exists.
     */
    public void atualizaNumeroSerie(Sessao sessao, Long idFilial, Long idProduto, String numeroSerie, Integer ... origemIgnorada) throws UnicoMensagemUsuarioException {
        MovimentoNumeroSerie movimentoNumeroSerie = MovimentoNumeroSerieCommonRN.getInstance().buscaUltimoMovimentoDiferenteOrigem(
                idProduto, numeroSerie, idFilial, origemIgnorada);

        StatusProdutoNumeroSerie statusProdutoNumeroSerie = null;
        if (movimentoNumeroSerie != null){
            statusProdutoNumeroSerie = StatusProdutoNumeroSerie.BAIXADO;
            if (movimentoNumeroSerie.getTipoMovimento().equals(TipoMovimento.ENTRADA)){
                statusProdutoNumeroSerie = StatusProdutoNumeroSerie.EM_ESTOQUE;
            }
        }

        if (statusProdutoNumeroSerie != null){
            if (statusProdutoNumeroSerie == StatusProdutoNumeroSerie.EM_ESTOQUE){
                estornaNumeroSerie(sessao, idProduto, numeroSerie);
            } else {
                ProdutoNumeroSerie numero;
                if ((numero = buscarPorIdProdutoNumeroSerie(idProduto, numeroSerie)) != null){
                    numero.setStatus(StatusProdutoNumeroSerie.BAIXADO);
                    alterar(numero, sessao);
                }
            }
        } else {
            excluirPorIdProdutoNumeroSerie(sessao, idProduto, numeroSerie);
        }
    }

    /**
     * Deletes with mode 2 only when a record is found; an unknown serial is ignored.
     */
    public void excluirPorIdProdutoNumeroSerie(Sessao sessao, Long idProduto, String numeroSerie) throws UnicoMensagemUsuarioException {
        ProdutoNumeroSerie produtoNumeroSerie;
        if ((produtoNumeroSerie = buscarPorIdProdutoNumeroSerie(idProduto, numeroSerie)) != null){
            gravar(2, produtoNumeroSerie, sessao);
        }
    }

    public List<ProdutoNumeroSerie> buscarListaPorProduto(Long idProduto){
        return getDao().buscarListaPorProduto(idProduto);
    }

    /**
     * Runs the open-DAV check before the open service order check; if the first throws, the second
     * is not reached.
     */
    public void verificarSeNumeroSerieUtilizadoEmVendaEmAberto(Long idproduto, String numeroSerie) throws UnicoMensagemUsuarioException{
        DavItemSerieCommonRN.getInstance().verificarSeExisteDAVComNumeroSerieEmAberto(idproduto, numeroSerie);
        OrdemServicoItemNumeroSerieCommonRN.getInstance().verificarSeExisteOSComNumeroSerieEmAberto(idproduto, numeroSerie);
    }
}
