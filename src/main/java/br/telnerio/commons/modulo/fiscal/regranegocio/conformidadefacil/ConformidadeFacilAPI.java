/*
 * Imports the IBS/CBS tax situation codes and their tax classifications from a remote service into
 * the local tables. The fetch uses a UniRest client built with a transmitter for the session's
 * branch, so a certificate must be loadable first. Each remote item is matched to the CSTIbsCbs
 * enum. Its detail record is then inserted or updated, and only after that are its classifications
 * processed the same way. Both inserts and updates follow one rule: records are looked up by
 * natural key, and a null id after the lookup means the record is new.
 */
package br.telnerio.commons.modulo.fiscal.regranegocio.conformidadefacil;

import br.telnerio.commons.core.documentosfiscais.common.UniRest;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.fiscal.CSTIbsCbs;
import br.telnerio.commons.domain.pojo.enuns.fiscal.TipoAliquotaClassificacaoTributariaIbsCbs;
import br.telnerio.commons.domain.pojo.fiscal.CSTIbsCbsDetalhada;
import br.telnerio.commons.domain.pojo.fiscal.ClassificacaoTributariaIbsCbs;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.CstIbsCbsDetalhadaRN;

import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.XorStringDecoderB;

/*
Abreviações utilizadas:
- CST: Codigo de Situação Tributário
- CBS: Contribuição sobre Bens e Serviços
- IBS: Imposto sobre Bens e Serviços
 */
public class ConformidadeFacilAPI extends AbstractRegraNegocioSimplificada {

    /**
     * Runs the whole import in one pass. Any exception thrown part way stops the loop, and the
     * items handled before it have already been passed to incluir or alterar.
     */
    public void importarCst(Sessao sessao) throws UnicoMensagemUsuarioException {
        List<CstItemAPI> lista = getCstItemAPI(sessao);
        for (CstItemAPI cstItemAPI : lista) {
            // The item's code text is resolved as an enum id. A code with no matching constant
            // gets null, and the whole item is skipped, including all of its classifications.
            CSTIbsCbs cst = EnumUtils.getPorId(CSTIbsCbs.class, cstItemAPI.getCst());
            if (cst == null) {
                continue;
            }

            // CST
            CSTIbsCbsDetalhada cstIbsCbsDetalhada = getCstIbsCbsDetalhada(cstItemAPI, cst);
            // The builder returns either a record found by CST, which already has an id, or a new
            // one without an id. So the id decides between insert and update.
            if (cstIbsCbsDetalhada.getId() == null) {
                CstIbsCbsDetalhadaRN.getInstance().incluir(cstIbsCbsDetalhada, sessao);
            } else {
                CstIbsCbsDetalhadaRN.getInstance().alterar(cstIbsCbsDetalhada, sessao);
            }

            // Classificação tributária
            for (ClassificacaoTributariaAPI classificacaoTributariaUnicoAPI : cstItemAPI.getClassificacoesTributarias()) {
                ClassificacaoTributariaIbsCbs classificacaoTributariaIbsCbs = getClassificacaoTributariaIbsCbs(classificacaoTributariaUnicoAPI, cst);
                if (classificacaoTributariaIbsCbs.getId() == null) {
                    ClassificacaoTributariaIbsCbsRN.getInstance().incluir(classificacaoTributariaIbsCbs, sessao);
                } else {
                    ClassificacaoTributariaIbsCbsRN.getInstance().alterar(classificacaoTributariaIbsCbs, sessao);
                }
            }
        }
    }

    /**
     * The response is read as a list of CstItemAPI. Constructing TransmissorConformidadeFacil
     * loads the branch certificate and throws before any request is made if none can be loaded.
     */
    private List<CstItemAPI> getCstItemAPI(Sessao sessao) throws UnicoMensagemUsuarioException {
        String procedimentoGetCstUrl = XorStringDecoderB.decryptWithFixedKey("");
        return new UniRest<>(CstItemAPI.class, procedimentoGetCstUrl, new TransmissorConformidadeFacil(sessao.getFilial())).getList();
    }

    @NotNull
    private ClassificacaoTributariaIbsCbs getClassificacaoTributariaIbsCbs(ClassificacaoTributariaAPI classificacaoTributariaJSON, CSTIbsCbs cst) throws UnicoMensagemUsuarioException {
        ClassificacaoTributariaIbsCbs classificacaoTributariaIbsCbs;
        // The lookup uses only the classification code. An existing record therefore keeps its
        // stored CST, and only a newly created record takes the CST of the item being imported.
        classificacaoTributariaIbsCbs = ClassificacaoTributariaIbsCbsRN.getInstance().buscarPorCodigo(classificacaoTributariaJSON.getcClassTrib());
        if (classificacaoTributariaIbsCbs == null) {
            classificacaoTributariaIbsCbs = new ClassificacaoTributariaIbsCbs();
            classificacaoTributariaIbsCbs.setCst(cst);
            classificacaoTributariaIbsCbs.setCodigo(classificacaoTributariaJSON.getcClassTrib());
        }
        // All remaining fields are overwritten on every import, so local edits to these columns do
        // not survive a re-import.
        classificacaoTributariaIbsCbs.setNome(classificacaoTributariaJSON.getDescricaoClassTrib().trim());
        // Finds the rate type by comparing each enum description with the trimmed remote text,
        // ignoring case. It compares either directly or with accents removed from both sides, so
        // an accented description still matches the same word sent without accents. If no value
        // matches, the type is null, and that is checked only after every other field is set.
        classificacaoTributariaIbsCbs.setTipoAliquota(Arrays.stream(TipoAliquotaClassificacaoTributariaIbsCbs.values())
                .filter(tipoAliquotaClassificacaoTributariaIbsCbs -> {
                    if (tipoAliquotaClassificacaoTributariaIbsCbs.getDescricao().equalsIgnoreCase(classificacaoTributariaJSON.getTipoAliquota().trim())
                            || Util.removerAcentos(tipoAliquotaClassificacaoTributariaIbsCbs.getDescricao()).equalsIgnoreCase(Util.removerAcentos(classificacaoTributariaJSON.getTipoAliquota().trim()))) {
                        return true;
                    } else {
                        return false;
                    }
                }).findFirst().orElse(null));
        // Reduction percentages are stored with two decimals using banker's rounding, so 60.125
        // becomes 60.12 and 60.135 becomes 60.14.
        classificacaoTributariaIbsCbs.setPercentualReducaoIbs(classificacaoTributariaJSON.getpRedIbs().setScale(2, RoundingMode.HALF_EVEN));
        classificacaoTributariaIbsCbs.setPercentualReducaoCbs(classificacaoTributariaJSON.getpRedCbs().setScale(2, RoundingMode.HALF_EVEN));
        classificacaoTributariaIbsCbs.setGrupoTributacaoRegular(classificacaoTributariaJSON.getIndTribRegular());
        classificacaoTributariaIbsCbs.setCreditoPresumido(classificacaoTributariaJSON.getIndCredPresOper());
        classificacaoTributariaIbsCbs.setMonofasico(classificacaoTributariaJSON.getMonofasiaPadrao());
        classificacaoTributariaIbsCbs.setMonofasicoRetencao(classificacaoTributariaJSON.getMonofasiaSujeitaRetencao());
        classificacaoTributariaIbsCbs.setMonofasicoRetidoAnteriormente(classificacaoTributariaJSON.getMonofasiaRetidaAnt());
        classificacaoTributariaIbsCbs.setMonofasicoDiferido(classificacaoTributariaJSON.getMonofasiaDiferimento());
        classificacaoTributariaIbsCbs.setGrupoEstornoCredito(classificacaoTributariaJSON.getIndEstornoCred());
        // The remote date-times are cut to their date part, so 2026-01-01T15:30 is stored as
        // 2026-01-01.
        classificacaoTributariaIbsCbs.setDataInicioVigencia(classificacaoTributariaJSON.getInicioVigencia().toLocalDate());
        // A missing end date stays null, meaning the classification has no end of validity, rather
        // than failing on toLocalDate.
        classificacaoTributariaIbsCbs.setDataFimVigencia(classificacaoTributariaJSON.getFimVigencia() != null ? classificacaoTributariaJSON.getFimVigencia().toLocalDate() : null);
        classificacaoTributariaIbsCbs.setDataAtualizacao(classificacaoTributariaJSON.getPublicacao().toLocalDate());
        classificacaoTributariaIbsCbs.setNfea(classificacaoTributariaJSON.getIndNfabi());
        classificacaoTributariaIbsCbs.setNfe(classificacaoTributariaJSON.getIndNFe());
        classificacaoTributariaIbsCbs.setNfce(classificacaoTributariaJSON.getIndNFCe());
        classificacaoTributariaIbsCbs.setCte(classificacaoTributariaJSON.getIndCTe());
        classificacaoTributariaIbsCbs.setCteos(classificacaoTributariaJSON.getIndCTeOs());
        classificacaoTributariaIbsCbs.setBpe(classificacaoTributariaJSON.getIndBPe());
        classificacaoTributariaIbsCbs.setBpeta(classificacaoTributariaJSON.getIndBPeTa());
        classificacaoTributariaIbsCbs.setBpetm(classificacaoTributariaJSON.getIndBPeTm());
        classificacaoTributariaIbsCbs.setNf3e(classificacaoTributariaJSON.getIndNF3e());
        classificacaoTributariaIbsCbs.setNfse(classificacaoTributariaJSON.getIndNFSe());
        classificacaoTributariaIbsCbs.setNfsevia(classificacaoTributariaJSON.getIndNfsvia());
        classificacaoTributariaIbsCbs.setNfcom(classificacaoTributariaJSON.getIndNFCom());
        classificacaoTributariaIbsCbs.setNfag(classificacaoTributariaJSON.getIndNFAg());
        classificacaoTributariaIbsCbs.setNfgas(classificacaoTributariaJSON.getIndNfGas());
        classificacaoTributariaIbsCbs.setDere(classificacaoTributariaJSON.getIndDere());
        classificacaoTributariaIbsCbs.setAnexo(classificacaoTributariaJSON.getAnexo());
        // A missing link is stored as empty text. A present link is trimmed.
        classificacaoTributariaIbsCbs.setLink(classificacaoTributariaJSON.getLink() != null ? classificacaoTributariaJSON.getLink().trim() : "");

        // An unrecognised rate type aborts the import with a user message that includes the
        // classification code. Because it throws, the record being built is never saved.
        if (classificacaoTributariaIbsCbs.getTipoAliquota() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + classificacaoTributariaIbsCbs.getCodigo() + XorStringDecoderB.decryptWithFixedKey(""));
        }
        return classificacaoTributariaIbsCbs;
    }

    @NotNull
    private CSTIbsCbsDetalhada getCstIbsCbsDetalhada(CstItemAPI cstItemAPI, CSTIbsCbs cst) {
        // Looks up the detail record by the enum id. When none exists, a new record bound to that
        // CST is created, and both paths then receive the group flags from the remote item.
        CSTIbsCbsDetalhada cstIbsCbsDetalhada = CstIbsCbsDetalhadaRN.getInstance().buscarPorCST(cst.getId());
        if (cstIbsCbsDetalhada == null) {
            cstIbsCbsDetalhada = new CSTIbsCbsDetalhada();
            cstIbsCbsDetalhada.setCst(cst);
        }
        cstIbsCbsDetalhada.setGrupoIbsCbs(cstItemAPI.getIndIbsCbs());
        cstIbsCbsDetalhada.setGrupoIbsMonofasico(cstItemAPI.getIndIbsCbsMono());
        cstIbsCbsDetalhada.setGrupoReducaoAliquota(cstItemAPI.getIndRedAliq());
        cstIbsCbsDetalhada.setGrupoInformacoesDiferimento(cstItemAPI.getIndDif());
        cstIbsCbsDetalhada.setGrupoTransferenciaCredito(cstItemAPI.getIndTransfCred());
        cstIbsCbsDetalhada.setGrupoCredPresIBSZFM(cstItemAPI.getIndCredPresIbsZfm());
        cstIbsCbsDetalhada.setGrupoAjusteCompetencia(cstItemAPI.getIndAjusteCompet());
        return cstIbsCbsDetalhada;
    }

}
