/*
 * Records and reads product lookups per branch. incluirConsulta builds a lookup stamped with the
 * session's branch, the current time and EnumEtiquetasImpressas.NAO, then saves it.
 * buscarListaPorPeriodo fetches lookups from the DAO and fills each row in memory with the product
 * code and name and a user text. It does this by asking ProdutoCommonRN and UsuarioCommonRN for
 * every row.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoConsultaCommonDAO;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoConsulta;
import br.telnerio.commons.domain.pojo.Usuario;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoConsultaCommonRN extends AbstractRegraNegocio<ProdutoConsulta, ProdutoConsultaCommonDAO> {

    public ProdutoConsultaCommonRN() {
        super(new ProdutoConsultaCommonDAO());
    }

    public ProdutoConsultaCommonRN(ProdutoConsultaCommonDAO dao) {
        super(dao);
    }

    /**
     * The filters are passed unchanged to the DAO, and a null or empty result is returned as it
     * is. If a product or user can't be found, those display fields stay unset and no error is
     * raised.
     */
    public List<ProdutoConsulta> buscarListaPorPeriodo(    Long idFilial,
                                                            LocalDateTime dataInicial,
                                                            LocalDateTime dataFinal,
                                                            Long idProduto,
                                                            EnumEtiquetasImpressas etiquetasImpressas) {
        List<ProdutoConsulta> lista = getDao().buscarListaPorPeriodo(idFilial, dataInicial, dataFinal, idProduto, etiquetasImpressas);

        if (!Util.listNullOrEmpty(lista)) {

            for (ProdutoConsulta consulta: lista) {

                Produto produto;

                // One product read and one user read per row, so a result of 50 lookups triggers
                // 100 extra lookups by id.
                if ((produto = ProdutoCommonRN.getInstance().buscarPorId(consulta.getIdProduto())) != null) {
                    consulta.setCodigoProduto(produto.getCodigo());
                    consulta.setNomeProduto(produto.getNome());
                }

                Usuario usuario;

                if ((usuario = UsuarioCommonRN.getInstance().buscarPorId(consulta.getIdUsuario())) != null) {
                    consulta.setUsuario(usuario.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + usuario.getNome());
                }
            }
        }

        return lista;
    }

    /**
     * Short form with no user and no EAN, so both fields keep whatever the new ProdutoConsulta
     * starts with.
     */
    public void incluirConsulta(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException {
        incluirConsulta(sessao, idProduto, null, null);
    }

    public void incluirConsulta(Sessao sessao, Long idProduto, Long idUsuario, String ean) throws UnicoMensagemUsuarioException {

        ProdutoConsulta consulta = new ProdutoConsulta();
        consulta.setIdFilial(sessao.getIdFilial());
        consulta.setIdProduto(idProduto);

        consulta.setDataHora(DataHoraFactory.getDataHora());
        consulta.setEtiquetaImpressa(EnumEtiquetasImpressas.NAO.getId());

        // The user and the EAN are set only when given; a null or empty ean counts as absent.
        if (idUsuario != null) {
            consulta.setIdUsuario(idUsuario);
        }

        if (!Util.stringNullOrEmpty(ean)) {
            consulta.setEanProduto(ean);
        }

        // Always saved as a new record through gravar with a first argument of 0. Nothing checks
        // for an earlier lookup of the same product.
        gravar(0, consulta, sessao);
    }

    public List<ProdutoConsulta> buscarEtiquetasSolicitadasMobile(Long idFilial, LocalDate data) {
        return getDao().buscarEtiquetasSolicitadasMobile(idFilial, data);
    }
}
