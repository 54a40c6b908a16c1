/*
 * Persists a Z reduction read from the fiscal printer into a ReducaoZPdv. grava first inserts or
 * updates the matching Ecf record through gravaEcf. It then deletes any Z reduction already stored
 * for the same movement date, serial number and CRZ, together with its totalizers, and inserts a
 * newly built ReducaoZ. The filial's digits-only CNPJ, its state registration, the encrypted
 * serial number and the formatted install date and time are computed once in grava and written to
 * both records. ICMS and ISSQN accumulators with a positive base are copied into numbered bean
 * properties, at most nine of each, and every write uses the session held by the shared
 * PdvControl.
 */
package Sistema.RN;

import Requisitos.DadosPafEcf;
import Requisitos.Utils.ImpressoraFiscalControle;

import Sistema.Control.PdvControl;
import Sistema.Model.ReducaoZPdv;
import Sistema.RN.Operacao.GravarOperacao;
import Sistema.RN.Operacao.ProcessaCfe;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.pafecf.Ecf;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.modulo.pdv.regranegocio.EcfRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TotalizadorReducaoZRN;

import java.math.BigDecimal;

public class ControladorReducaoZPdv {

    /**
     * Shared singleton that supplies the session, configuration, MD5, ECF codes and fiscal printer
     * used by both grava and gravaEcf.
     */
    private final PdvControl pdvControl = PdvControl.getPdvControl();

    /**
     * Método responsável por incluir ou editar informações de REDUÇÃO Z no banco de dados do PDV
     *
     * @param reducaoZImpressora
     * @throws UnicoMensagemUsuarioException
     */
    public ReducaoZ grava(ReducaoZPdv reducaoZImpressora)
            throws UnicoMensagemUsuarioException {
        // encriptando o número de série da ecf
        String hash2 = ImpressoraFiscalControle.encriptaNumeroSerie(reducaoZImpressora.getNumeroSerie());
        // recuperando a filial do contexto
        Filial filial = Contexto.getInstance().getFilial();
        // recuperando o cnpj da filial
        String cnpjUsuario = Util.apenasNumeros(filial.getCnpj());
        // recuperando a ie da filial
        String ecfIeUsuario = filial.getInscricaoEstadual();
        // formata a data/hora de Instalação
        String dataInstalacao = "";
        // Both strings stay empty when the printer reports no install timestamp, and those empty
        // values are then stored on the Ecf and on the ReducaoZ alike.
        String horaInstalacao = "";

        if (reducaoZImpressora.getDataHoraInstalacaoSB() != null) {
            // The date and the hour come from the same timestamp, each formatted with its own
            // pattern string returned by a helper call.
            dataInstalacao = Util.formataDataHora(reducaoZImpressora.getDataHoraInstalacaoSB(), ProcessaCfe.decodeXorText(""));
            horaInstalacao = Util.formataDataHora(reducaoZImpressora.getDataHoraInstalacaoSB(), GravarOperacao.decryptString(""));
        }

        // Gravando ECF
        this.gravaEcf(reducaoZImpressora, hash2, cnpjUsuario, ecfIeUsuario, dataInstalacao, horaInstalacao);

        // Verificando se ja existe Redução Z gravada
        ReducaoZ reducaoZPais = ReducaoZRN.getInstance().buscarReducaoZ(reducaoZImpressora.getDataMovimento(),
                reducaoZImpressora.getNumeroSerie(), reducaoZImpressora.getCrz());
        // Deleting the stored reduction and its totalizers before inserting means a second call
        // for the same date, serial and CRZ replaces the earlier row instead of adding a
        // duplicate.
        if (reducaoZPais != null) {
            ReducaoZRN.getInstance().excluir(reducaoZPais, pdvControl.getSessao());
            TotalizadorReducaoZRN.getInstance().excluirListaPorReducaoZ(reducaoZPais, pdvControl.getSessao());
        }

        // Declando REDUÇÃO Z
        ReducaoZ reducaoZ = new ReducaoZ();
        // Company and filial codes are read from the PDV configuration, not from the Filial taken
        // from the context above.
        reducaoZ.setEmpresa(pdvControl.getConfiguracao().getString(ProcessaCfe.decodeXorText("")));
        reducaoZ.setFilial(pdvControl.getConfiguracao().getString(GravarOperacao.decryptString("")));
        reducaoZ.setPdv(reducaoZImpressora.getNumeroEquipamento());
        reducaoZ.setData(reducaoZImpressora.getDataMovimento());
        reducaoZ.setDataHora(reducaoZImpressora.getDataHora());
        reducaoZ.setNumeroSerie(reducaoZImpressora.getNumeroSerie());
        reducaoZ.setEcfModelo(reducaoZImpressora.getModelo());
        reducaoZ.setCooInicial(reducaoZImpressora.getCooInicial());
        reducaoZ.setCooFinal(reducaoZImpressora.getCooFinal());
        reducaoZ.setGtInicial(reducaoZImpressora.getGrandeTotalInicial());
        reducaoZ.setGtFinal(reducaoZImpressora.getGrandeTotalFinal());
        reducaoZ.setCrz(reducaoZImpressora.getCrz());
        reducaoZ.setCro(reducaoZImpressora.getCro());
        reducaoZ.setVendaBruta(reducaoZImpressora.getVendaBruta());
        reducaoZ.setProprietario(reducaoZImpressora.getContadorProprietarios());
        reducaoZ.setTotalNaoFiscal(reducaoZImpressora.getValorOperacoesNaoFiscais());

        // Declarando ICMS
        int countIndiceICMS = 0;

        // countIndiceICMS counts only accepted entries, so slot numbers stay contiguous when
        // entries are skipped. Example: types and bases [0/10, 1/7, 0/0, 0/5] put the first entry
        // in slot 1 and the fourth in slot 2, while the second and third are skipped.
        for (int i = 0; i < reducaoZImpressora.getCountListAcumuladores(); i++) {

            // Verificando se a base de cálculo é positiva
            if (reducaoZImpressora.getListAcumuladodoresReducaoZ().get(i).getBasecalculo().compareTo(BigDecimal.ZERO) > 0) {

                // Validando o tipo e o limite de nove índices
                if (reducaoZImpressora.getListAcumuladores(i).getTipo() == 0 && countIndiceICMS < 9) {
                    // The bean properties are numbered from 1, so a count of 0 writes slot 1 and a
                    // count of 8 writes slot 9.
                    int indiceAntiZeroBased = countIndiceICMS + 1;
                    // BeanUtil.set writes by property name, built as a prefix string plus the slot
                    // number. Base, rate and tax each get a property, and the index property also
                    // carries a trailing suffix.
                    BeanUtil.set(reducaoZ, ProcessaCfe.decodeXorText("") + indiceAntiZeroBased, reducaoZImpressora.getListAcumuladores(i).getBasecalculo());
                    BeanUtil.set(reducaoZ, GravarOperacao.decryptString("") + indiceAntiZeroBased, reducaoZImpressora.getListAcumuladores(i).getAliquota());
                    BeanUtil.set(reducaoZ, ProcessaCfe.decodeXorText("") + indiceAntiZeroBased, reducaoZImpressora.getListAcumuladores(i).getImposto());
                    BeanUtil.set(reducaoZ, GravarOperacao.decryptString("") + indiceAntiZeroBased + ProcessaCfe.decodeXorText(""), reducaoZImpressora.getListAcumuladores(i).getIndice());

                    countIndiceICMS++;
                }
            }
        }

        // Summary ICMS totals and the printer's indexes for substitution, exempt and non-taxed
        // come straight from the printer object, separately from the numbered slots.
        reducaoZ.setIcmsCancelado(reducaoZImpressora.getValorICMSCancelado());
        reducaoZ.setIcmsAcrescimos(reducaoZImpressora.getValorICMSAcrescimo());
        reducaoZ.setIcmsDescontos(reducaoZImpressora.getValorICMSDesconto());
        reducaoZ.setIcmsSubstituicaoTributaria(reducaoZImpressora.getValorICMSSubTributaria());
        reducaoZ.setIcmsIsento(reducaoZImpressora.getValorICMSIsento());
        reducaoZ.setIcmsNaoTributado(reducaoZImpressora.getValorICMSNaoTributado());
        reducaoZ.setIcmsSubstEcfIndex(reducaoZImpressora.getIndiceICMSSubstituicaoTributaria());
        reducaoZ.setIcmsIsentoEcfIndex(reducaoZImpressora.getIndiceICMSIsentos());
        reducaoZ.setIcmsNaoTributadoEcfIndex(reducaoZImpressora.getIndiceICMSNaoTributados());
        reducaoZ.setIcmsImpostoDebitado(reducaoZImpressora.getValorTotalImpostoICMS());

        // Declarando ISSQN
        int locais = 0;

        // A second pass over the same accumulators with its own counter, so ISSQN slots also start
        // at 1 whatever number of ICMS slots were filled.
        for (int i = 0; i < reducaoZImpressora.getCountListAcumuladores(); i++) {

            // Verificando se a base de cálculo é positiva
            if (reducaoZImpressora.getListAcumuladodoresReducaoZ().get(i).getBasecalculo().compareTo(BigDecimal.ZERO) > 0) {

                // Validando o tipo e o limite de nove índices
                if (reducaoZImpressora.getListAcumuladores(i).getTipo() == 1 && locais < 9) {
                    int indiceAntiZeroBased = locais + 1;
                    BeanUtil.set(reducaoZ, GravarOperacao.decryptString("") + indiceAntiZeroBased, reducaoZImpressora.getListAcumuladores(i).getBasecalculo());
                    BeanUtil.set(reducaoZ, ProcessaCfe.decodeXorText("") + indiceAntiZeroBased, reducaoZImpressora.getListAcumuladores(i).getAliquota());
                    BeanUtil.set(reducaoZ, GravarOperacao.decryptString("") + indiceAntiZeroBased, reducaoZImpressora.getListAcumuladores(i).getImposto());
                    BeanUtil.set(reducaoZ, ProcessaCfe.decodeXorText("") + indiceAntiZeroBased + GravarOperacao.decryptString(""), reducaoZImpressora.getListAcumuladores(i).getIndice());

                    locais++;
                }
            }
        }

        reducaoZ.setIssCancelado(reducaoZImpressora.getValorISSQNCancelado());
        reducaoZ.setIssAcrescimos(reducaoZImpressora.getValorISSQNAcrescimo());
        reducaoZ.setIssDescontos(reducaoZImpressora.getValorISSQNDesconto());
        reducaoZ.setIssSubstituicaoTributaria(reducaoZImpressora.getValorISSQNSubTributaria());
        reducaoZ.setIssIsento(reducaoZImpressora.getValorISSQNIsento());
        reducaoZ.setIssNaoTributado(reducaoZImpressora.getValorISSQNNaoTributado());
        reducaoZ.setIssSubstEcfIndex(reducaoZImpressora.getIndiceISSSubstituicaoTributaria());
        reducaoZ.setIssIsentoEcfIndex(reducaoZImpressora.getIndiceISSIsentos());
        reducaoZ.setIssNaoTributadoEcfIndex(reducaoZImpressora.getIndiceISSNaoTributados());
        reducaoZ.setIssImpostoDebitado(reducaoZImpressora.getValorTotalImpostoISS());
        // Replicacao is set to 1 here and on the Ecf in gravaEcf.
        reducaoZ.setReplicacao(1);

        // Declarado demais Campos
        reducaoZ.setLetraIndicativaMF(reducaoZImpressora.getLetraMFAdicional());
        reducaoZ.setVersaoAtualSistemaEcf(reducaoZImpressora.getVersaoSB());
        reducaoZ.setDataInstalacaoSistemaEcf(dataInstalacao);
        reducaoZ.setHoraInstalacaoSistemaEcf(horaInstalacao);
        reducaoZ.setEcfMarca(reducaoZImpressora.getMarca());
        // The same digits-only CNPJ that gravaEcf stored on the Ecf.
        reducaoZ.setCnpjUsuario(cnpjUsuario);
        reducaoZ.setCnpjDesenvolvedor(DadosPafEcf.CNPJ_DESENVOLVEDOR);
        reducaoZ.setMd5(pdvControl.getMd5());
        reducaoZ.setAplicacao(DadosPafEcf.NOME_SISTEMA);
        // The same encrypted serial number that gravaEcf stored on the Ecf.
        reducaoZ.setHash2(hash2);
        reducaoZ.setPercentualMemoriaLivre(reducaoZImpressora.getPercentualMemoriaLivre());
        reducaoZ.setReducoesRestantes(reducaoZImpressora.getReducoesRestantes());
        reducaoZ.setDescontoIssHabilitado(pdvControl.isDescontoISSHabilitado());
        reducaoZ.setConvenioIcmsEcf(pdvControl.getImpressoraFiscal().getConvenioIcms());

        // The insert happens only after every field is set, and the object passed to incluir is
        // the one returned.
        ReducaoZRN.getInstance().incluir(reducaoZ, pdvControl.getSessao());

        return reducaoZ;
    }

    /**
     * Looks up the Ecf by serial number and reuses it if found, otherwise starts a new one. It
     * then overwrites every listed field from the printer data, the filial values computed by
     * grava and the DadosPafEcf constants.
     */
    private void gravaEcf(ReducaoZPdv aReducaoImpressora, String aHash2, String aCnpjFilial,
                          String aIeFilial, String aDataInstalacao, String aHoraInstalacao)
            throws UnicoMensagemUsuarioException {

        Ecf ecf = EcfRN.getInstance().buscarPorNumeroSerie(aReducaoImpressora.getNumeroSerie());

        if (ecf == null) {
            ecf = new Ecf();
        }

        ecf.setNumeroSerie(aReducaoImpressora.getNumeroSerie());
        ecf.setCnpjUsuario(aCnpjFilial);
        ecf.setIeUsuario(aIeFilial);
        ecf.setPdv(aReducaoImpressora.getNumeroEquipamento());
        ecf.setEcfModelo(aReducaoImpressora.getModelo());
        ecf.setEcfMarca(aReducaoImpressora.getMarca());
        ecf.setLetraIndicativaMf(aReducaoImpressora.getLetraMFAdicional());
        ecf.setVersaoAtualSistemaEcf(aReducaoImpressora.getVersaoSB());
        ecf.setDataInstalacaoSistemaEcf(aDataInstalacao);
        ecf.setHoraInstalacaoSistemaEcf(aHoraInstalacao);
        ecf.setHash2(aHash2);
        ecf.setReplicacao(1);
        ecf.setCodigoNacional(pdvControl.getEcfCodigoNacional());
        ecf.setTipo(pdvControl.getEcfTipo());

        // informações do desenvolvedor
        ecf.setNomeDesenvolvedor(DadosPafEcf.RAZAO_SOCIAL_DESENVOLVEDOR);
        ecf.setCnpjDesenvolvedor(DadosPafEcf.CNPJ_DESENVOLVEDOR);
        ecf.setIeDesenvolvedor(DadosPafEcf.IE_DESENVOLVEDOR);
        ecf.setImDesenvolvedor(DadosPafEcf.IM_DESENVOLVEDOR);

        // informações sobre o pafecf
        ecf.setNomePaf(DadosPafEcf.NOME_SISTEMA);
        ecf.setVersaoPaf(DadosPafEcf.VERSAO);
        ecf.setCodigoMd5(pdvControl.getMd5());
        ecf.setVersaoRequisitos(DadosPafEcf.VERSAO_ER_PAFECF);

        // Util.longNullOuZero on the record's id decides between incluir and alterar, so a newly
        // constructed Ecf and one loaded by buscarPorNumeroSerie can take different paths.
        if (Util.longNullOuZero(ecf.getId())) {
            EcfRN.getInstance().incluir(ecf, pdvControl.getSessao());
        } else {
            EcfRN.getInstance().alterar(ecf, pdvControl.getSessao());
        }
    }

    /**
     * Works on a copy of the characters, going from the last one to the first and XORing them with
     * key and key2 in turn. Length 3 gives index 2 key, index 1 key2, index 0 key, and length 2
     * gives index 1 key, index 0 key2. Empty input returns an empty string.
     */
    public static String decodeString(String s) {
        int key = 0x05 << 0x04 ^ 0x05;
        int key2 = 0x04 << 0x03 ^ 0x05;

        char[] b = s.toCharArray();
        for (int i = b.length - 1; i >= 0; i--) {
            // The i-- inside the index plus the loop's own i-- moves two characters per iteration.
            b[i--] ^= key;

            // With an odd length the first character gets key, and this break stops before index
            // -1 would be used.
            if (i < 0) break;
            b[i] ^= key2;
        }
        return new String(b);
    }

    /**
     * Returns the argument unchanged.
     */
    public static String decodeText(String s) {
        return s;
    }

    /**
     * Returns the argument unchanged.
     */
    public static String decodeValue(String s) {
        return s;
    }
}
