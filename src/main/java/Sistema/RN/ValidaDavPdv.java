/*
 * Checks a DAV before it becomes a sale, throwing UnicoMensagemUsuarioException on the first rule
 * it breaks. validar runs the freight check once, then, for each item in order, looks up the
 * product by its code and applies the general, ECF, NFC-e/SAT and lot checks. The fiscal checks
 * return early unless PdvControl reports that mode. Because validarGeral throws when the product
 * lookup yields null, the later checks can use the product safely. Any failure stops the loop, so
 * items after the faulty one are not checked.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.ProdutoPdv;
import Sistema.NFCE.DanfeNfceFactory;
import Sistema.Periferico.Teclado.TecladoFactory;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;

import java.math.BigDecimal;
import java.util.Iterator;

import evdemex.pojo.DavPdv;
import evdemex.pojo.ItemDav;

public class ValidaDavPdv {

    /**
     * Shared PdvControl singleton, whose mode flags decide which fiscal checks run.
     */
    private PdvControl pc = PdvControl.getPdvControl();
    private DavPdv dav;

    public ValidaDavPdv(DavPdv dav) {
        this.dav = dav;
    }

    public void validar() throws UnicoMensagemUsuarioException {
        validarFrete();
        for (Iterator it = dav.getItensDav().iterator(); it.hasNext();) {
            ItemDav item = (ItemDav) it.next();
            ProdutoPdv produto = ProdutoPdv.getProdutoPeloCodigo(item.getProduto());
            // Order matters: validarGeral must run first, since it is the only check that rejects
            // a missing product.
            validarGeral(item, produto);
            validarEcf(item, produto);
            validarNfce(item, produto);
            validarLote(item);
        }
    }

    /**
     * Applies only to NFC-e. When a freight type other than SEMFRETE is set, the DAV must name a
     * client with a non-empty code and a carrier id that EntidadeRN resolves. A null freight type
     * counts as no freight.
     */
    private void validarFrete() throws UnicoMensagemUsuarioException {
        if (pc.isNfce()) {
            if((dav.getTipoFrete() != null) && (dav.getTipoFrete() != TipoFrete.SEMFRETE)) {
                if(dav.getCliente() != null && !dav.getCliente().getCodigo().equals("")) {
                    Entidade transportadora = (Entidade) EntidadeRN.getInstance().buscarPorId(dav.getIdTransportadora());
                    if(transportadora == null){
                        throw new UnicoMensagemUsuarioException(TecladoFactory.decodeString(""),
                                DanfeNfceFactory.decodeString(""));
                    }
                }else{
                    throw new UnicoMensagemUsuarioException(TecladoFactory.decodeString(""),
                                DanfeNfceFactory.decodeString(""));
                }
            }
        }
    }

    /**
     * Rejects missing or flagged products and non-positive prices or quantities. compareTo ignores
     * scale, so 0.00 counts as zero: a quantity of 0 fails while 0.001 passes.
     */
    private void validarGeral(ItemDav item, ProdutoPdv produto) throws UnicoMensagemUsuarioException {
        if (produto == null) {
            throw new UnicoMensagemUsuarioException(TecladoFactory.decodeString(""),
                    DanfeNfceFactory.decodeString("") + item.getProduto() + TecladoFactory.decodeString(""));
        }
        if (produto.isCriticado()) {
            throw new UnicoMensagemUsuarioException(DanfeNfceFactory.decodeString(""),
                    TecladoFactory.decodeString("") + produto.getCodigo() + DanfeNfceFactory.decodeString("") + produto.getCritica());
        }
        if (item.getPrecounitario().compareTo(BigDecimal.ZERO) <= 0) {
            throw new UnicoMensagemUsuarioException(TecladoFactory.decodeString(""),
                    DanfeNfceFactory.decodeString("") + item.getProduto() + TecladoFactory.decodeString(""));
        }
        if (item.getQuantidade().compareTo(BigDecimal.ZERO) <= 0) {
            throw new UnicoMensagemUsuarioException(DanfeNfceFactory.decodeString(""),
                    TecladoFactory.decodeString("") + item.getProduto() + DanfeNfceFactory.decodeString(""));
        }
        // The kit flag comes from the item but the component list comes from the product, so a kit
        // item needs its product to carry at least one component.
        if (item.isKit() && Util.collectionNullOrEmpty(produto.getListaComponentesKit())) {
            throw new UnicoMensagemUsuarioException(TecladoFactory.decodeString(""),
                DanfeNfceFactory.decodeString("") + item.getProduto() + TecladoFactory.decodeString(""));
        }
        if (item.getPrecobruto().compareTo(BigDecimal.ZERO) <= 0) {
            throw new UnicoMensagemUsuarioException(DanfeNfceFactory.decodeString(""),
                    TecladoFactory.decodeString("") + item.getNumeroitem() + DanfeNfceFactory.decodeString("")
                    + produto.getCodigo() + TecladoFactory.decodeString(""));
        }
    }

    private void validarEcf(ItemDav item, ProdutoPdv produto) throws UnicoMensagemUsuarioException {
        if (!pc.isPdvEcf()) {
            return;
        }
        // Each product must map to a tax totalizer on the fiscal printer, and the message cites
        // the product's ICMS taxation.
        if (pc.getImpressoraFiscal().getCodigoTotalizadorImposto(produto) == null) {
            throw new UnicoMensagemUsuarioException(DanfeNfceFactory.decodeString(""),
                    TecladoFactory.decodeString("") + produto.getTributacao().getTributacaoIcms()
                    + DanfeNfceFactory.decodeString("") + produto.getCodigo() + TecladoFactory.decodeString(""));
        }
        // ECF accepts at most 3 unit decimal places, while the NFC-e/SAT check allows 4, so a unit
        // with 4 places passes only outside ECF mode.
        if (produto.getCasasDecimaisUnidade() > 3) {
            throw new UnicoMensagemUsuarioException(DanfeNfceFactory.decodeString(""),
                    TecladoFactory.decodeString(""));
        }
        // Cancelled items skip the quantity ceiling Util._9999.
        if (!item.isCancelado()) {
            if (item.getQuantidade().compareTo(Util._9999) > 0) {
                throw new UnicoMensagemUsuarioException(DanfeNfceFactory.decodeString(""), TecladoFactory.decodeString("")
                        + item.getProduto() + DanfeNfceFactory.decodeString(""));
            }
        }
    }

    private void validarNfce(ItemDav item, ProdutoPdv produto) throws UnicoMensagemUsuarioException {
        if (!pc.isNfceOuSat()) {
            return;
        }
        if (produto.getCasasDecimaisUnidade() > 4) {
            throw new UnicoMensagemUsuarioException(TecladoFactory.decodeString(""),
                    DanfeNfceFactory.decodeString(""));
        }
        // Kits are exempt, and every other product needs an NCM. The wording of the message
        // depends on the product type.
        if (!produto.isKit() && Util.stringNullOrEmpty(produto.getNcm())) {
            String msg = "";
            if (produto.getTipoProduto().equals("")) {
                msg = TecladoFactory.decodeString("") + item.getProduto() + DanfeNfceFactory.decodeString("");
            } else {
                msg = TecladoFactory.decodeString("") + item.getProduto() + DanfeNfceFactory.decodeString("");
            }
            throw new UnicoMensagemUsuarioException(TecladoFactory.decodeString(""), msg);
        }
        // Reached only after the decimal and NCM checks pass.
        validarTributacaoNfceSat(item, produto);
    }

    private void validarLote(ItemDav item) throws UnicoMensagemUsuarioException {
        // Items without a lot, as judged by Util.longNullOuZero, need no lookup. Otherwise the lot
        // id must resolve through LoteRN.
        if (Util.longNullOuZero(item.getIdLote())) {
            return;
        }
        Lote lote = (Lote) LoteRN.getInstance().buscarPorId(item.getIdLote());
        if (lote == null) {
            throw new UnicoMensagemUsuarioException(DanfeNfceFactory.decodeString(""),
                    TecladoFactory.decodeString("") + item.getProduto());
        }
    }

    private void validarTributacaoNfceSat(ItemDav item, ProdutoPdv produto) throws UnicoMensagemUsuarioException {
        // Only non-kit products of one specific product type get tax checks. Under Simples
        // Nacional the item itself must carry ICMS taxation with a CstSN. Otherwise the product is
        // rejected when its CST is TRIBUTADO_INTEGRALMENTE with a zero rate: a rate of 0.00 fails
        // and 18 passes.
        if (produto.getTipoProduto().equals(DanfeNfceFactory.decodeString("")) && !produto.isKit()) {
            if (pc.getSessao().getFilial().isSimplesNacional()) {
                if (item.getTributacaoIcms() == null || item.getTributacaoIcms().getCstSN() == null) {
                    throw new UnicoMensagemUsuarioException(TecladoFactory.decodeString(""),
                            DanfeNfceFactory.decodeString("") + item.getProduto());
                }
            } else {
                if (produto.getTributacao().getCst() == CstICMS.TRIBUTADO_INTEGRALMENTE
                        && produto.getTributacao().getAliquota().compareTo(BigDecimal.ZERO) == 0) {
                    throw new UnicoMensagemUsuarioException(TecladoFactory.decodeString(""),
                            DanfeNfceFactory.decodeString("") + item.getProduto());
                }
            }
        }
    }

}
