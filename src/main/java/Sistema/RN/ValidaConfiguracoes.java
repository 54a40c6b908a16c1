/*
 * Runs a chain of start-up checks on the point-of-sale configuration, the branch (filial) record,
 * card administrators and fiscal settings, and stops at the first failure by throwing
 * UnicoMensagemUsuarioException with a title and a message. All checks read through one shared
 * PdvControl instance and the current Contexto branch. validar fixes the order and picks either
 * the NFC-e/SAT branch or the fiscal printer (ECF) branch. The NFC-e/SAT check also has a side
 * effect: it installs a new CfopDocFiscal on PdvControl and fills it as each configured CFOP
 * passes. A static XOR routine and three pass-through text helpers close the class.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.ProcessaNfce;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametroNfceSat;
import br.telnerio.commons.domain.pojo.enuns.ValidacaoCfopNfce;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.io.File;
import java.math.BigDecimal;

import evdemex.ModeloEcf;
import evdemex.pojo.CfopDocFiscal;

public class ValidaConfiguracoes {

    /**
     * Taken from the PdvControl singleton when the object is built; every check reads
     * configuration, licence state and the ECF model through this one reference.
     */
    private final PdvControl pc = PdvControl.getPdvControl();

    /**
     * Checks run in a fixed order and the first one that throws ends validation, so later problems
     * are only reported once earlier ones are resolved.
     */
    public void validar() throws UnicoMensagemUsuarioException {
        validarEmuladorSemLicenca();
        verificarCfop5102Cadastrada();
        verificarUnidadeMedidaComCodigoDuplicado();
        validarPropriedade();
        verificarAdmCartaoSemCnpjQuandoTrocoDebitoHabilitado();
        validarDadosFilial();
        // NFC-e/SAT installs validate and load their CFOPs; otherwise the ECF serial check runs,
        // but it is skipped entirely under a MEI licence.
        if (pc.isNfceOuSat()) {
            verificarNaturezasOperacoesNfceSat();
        } else {
            if (!LicencaEvdeMex.getInstance().isMEI()) {
                validarDadosEcf();
            }
        }
    }

    /**
     * Rejects the ECF model DEBUG_COM_LICENCA unless the licence also enables the ECF emulator.
     */
    private void validarEmuladorSemLicenca() throws UnicoMensagemUsuarioException {
        if (pc.getModeloEcf() == ModeloEcf.DEBUG_COM_LICENCA && !LicencaEvdeMex.getInstance().isEmuladorEcf()) {
            throw new UnicoMensagemUsuarioException(PdvControl.decodeXorText(""), ProcessaNfce.decodeXorText(""));
        }
    }

    /**
     * Reads a CFOP code from configuration and requires a NaturezaOperacao with that code to
     * exist; the code itself is put into the error text so the user sees which one is missing.
     */
    private void verificarCfop5102Cadastrada() throws UnicoMensagemUsuarioException {
        String cfop = pc.getConfiguracao().getString(PdvControl.decodeXorText(""), ProcessaNfce.decodeXorText(""));
        NaturezaOperacao naturezaOperacao = (NaturezaOperacao) NaturezaOperacaoRN.getInstance().buscarPorCodigo(cfop);
        if (naturezaOperacao == null) {
            throw new UnicoMensagemUsuarioException(PdvControl.decodeXorText(""), ProcessaNfce.decodeXorText("") + cfop + PdvControl.decodeXorText(""));
        }
    }

    /**
     * Fails when the unit-of-measure table holds two or more records sharing one code, as reported
     * by UnidademedidaRN.
     */
    private void verificarUnidadeMedidaComCodigoDuplicado() throws UnicoMensagemUsuarioException {
        if (UnidademedidaRN.getInstance().existeRegistroComMesmoCodigo()) {
            throw new UnicoMensagemUsuarioException(ProcessaNfce.decodeXorText(""), PdvControl.decodeXorText(""));
        }
    }

    /**
     * Requires nome, estado, cidade and CNPJ of the current branch, checked in that order; each
     * message includes the branch code.
     */
    private void validarDadosFilial() throws UnicoMensagemUsuarioException {
        Filial filial = Contexto.getInstance().getFilial();

        if (Util.stringNullOrEmpty(filial.getNome())) {
            throw new UnicoMensagemUsuarioException(ProcessaNfce.decodeXorText(""), PdvControl.decodeXorText("") + filial.getCodigo() + ProcessaNfce.decodeXorText(""));
        }

        if (Util.stringNullOrEmpty(filial.getEstado())) {
            throw new UnicoMensagemUsuarioException(PdvControl.decodeXorText(""), ProcessaNfce.decodeXorText("") + filial.getCodigo() + PdvControl.decodeXorText(""));
        }

        if (Util.stringNullOrEmpty(filial.getCidade())) {
            throw new UnicoMensagemUsuarioException(ProcessaNfce.decodeXorText(""), PdvControl.decodeXorText("") + filial.getCodigo() + ProcessaNfce.decodeXorText(""));
        }

        if (Util.stringNullOrEmpty(filial.getCnpj())) {
            throw new UnicoMensagemUsuarioException(PdvControl.decodeXorText(""), ProcessaNfce.decodeXorText("") + filial.getCodigo() + PdvControl.decodeXorText(""));
        }

        // getEstado cannot be null or empty here because the earlier estado check already threw,
        // so equals is called directly; for the one matching state a specific file must exist on
        // disk.
        if (filial.getEstado().equals(ProcessaNfce.decodeXorText(""))) {
            File file = new File(PdvControl.decodeXorText(""));

            if (!file.exists()) {
                throw new UnicoMensagemUsuarioException(ProcessaNfce.decodeXorText(""), PdvControl.decodeXorText(""));
            }
        }
    }

    /**
     * Applies only when the branch state matches a fixed value and debit change is enabled; then
     * every card administrator needs a CNPJ that still has digits after non-digits are stripped.
     */
    private void verificarAdmCartaoSemCnpjQuandoTrocoDebitoHabilitado() throws UnicoMensagemUsuarioException {
        Filial filial = Contexto.getInstance().getFilial();
        // The configured integer acts as an on/off switch: any value above zero yields TEN, zero
        // or less yields ZERO, and only the sign is tested below. For example 3 gives TEN and the
        // check runs, 0 gives ZERO and it is skipped.
        BigDecimal valorMinimoTrocoDebito = pc.getConfiguracao().getInt(ProcessaNfce.decodeXorText("")) > 0 ? BigDecimal.TEN : BigDecimal.ZERO;

        if (PdvControl.decodeXorText("").equals(filial.getEstado()) && valorMinimoTrocoDebito.compareTo(BigDecimal.ZERO) > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (AdministradoraCartao administradoraCartao : pc.getAdministradorasCartao()) {
                if (Util.stringNullOrEmpty(Util.apenasNumeros(administradoraCartao.getCnpj()))) {
                    stringBuilder.append(administradoraCartao.getNome()).append(ProcessaNfce.decodeXorText(""));
                }
            }

            if (stringBuilder.length() > 0) {
                // Cuts the final two characters from the accumulated text before it goes into the
                // message.
                String nomes = stringBuilder.substring(0, stringBuilder.length() - 2);
                throw new UnicoMensagemUsuarioException(PdvControl.decodeXorText(""), ProcessaNfce.decodeXorText("") + nomes.toString());
            }
        }
    }

    /**
     * Resolves each configured CFOP id to a NaturezaOperacao and checks its digits against a type
     * number: 0 sale, 3 sale with ST, 1 own manufacture, 2 own manufacture with ST, 4 service,
     * with the same number passed to buscaCfopPorTipo to list acceptable codes in the error.
     */
    private void verificarNaturezasOperacoesNfceSat() throws UnicoMensagemUsuarioException {
        Filial filial = Contexto.getInstance().getFilial();
        ParametroNfceSat parametroNfceSat = filial.getParametroNfceSat();

        // The sale CFOP is mandatory; a null or zero id fails before anything is installed on
        // PdvControl.
        if (Util.longNullOuZero(parametroNfceSat.getCfopVendaNfce())) {
            throw new UnicoMensagemUsuarioException(PdvControl.decodeXorText(""), ProcessaNfce.decodeXorText(""));
        }

        CfopDocFiscal cfopDocFiscal = new CfopDocFiscal();
        // Installed before the lookups, so if a later CFOP fails, PdvControl keeps the partly
        // filled CfopDocFiscal.
        pc.setCfopDocFiscal(cfopDocFiscal);
        NaturezaOperacao naturezaOperacao;
        naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(parametroNfceSat.getCfopVendaNfce());

        if (naturezaOperacao == null) {
            throw new UnicoMensagemUsuarioException(PdvControl.decodeXorText(""), ProcessaNfce.decodeXorText("") + parametroNfceSat.getCfopVendaNfce() + PdvControl.decodeXorText(""));
        } else if (ValidacaoCfopNfce.isCfopValida(Util.apenasNumeros(naturezaOperacao.getCodigo()), 0)) {
            cfopDocFiscal.setVenda(naturezaOperacao);
        } else {
            throw new UnicoMensagemUsuarioException(ProcessaNfce.decodeXorText(""), PdvControl.decodeXorText("") + ValidacaoCfopNfce.buscaCfopPorTipo(0));
        }

        // Unlike the other optional ids, the ST sale CFOP is looked up with no null-or-zero guard,
        // so a missing record always fails here.
        naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(parametroNfceSat.getCfopVendaStNfce());

        if (naturezaOperacao == null) {
            throw new UnicoMensagemUsuarioException(ProcessaNfce.decodeXorText(""), PdvControl.decodeXorText("") + parametroNfceSat.getCfopVendaStNfce() + ProcessaNfce.decodeXorText(""));
        } else if (ValidacaoCfopNfce.isCfopValida(Util.apenasNumeros(naturezaOperacao.getCodigo()), 3)) {
            cfopDocFiscal.setVendaSt(naturezaOperacao);
        } else {
            throw new UnicoMensagemUsuarioException(PdvControl.decodeXorText(""), ProcessaNfce.decodeXorText("") + ValidacaoCfopNfce.buscaCfopPorTipo(3));
        }

        // The two manufacture CFOPs and the service CFOP are optional: a null or zero id skips the
        // lookup and leaves that slot of CfopDocFiscal unset.
        if (!Util.longNullOuZero(parametroNfceSat.getCfopFabricacaoPropriaNfce())) {
            naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(parametroNfceSat.getCfopFabricacaoPropriaNfce());

            if (naturezaOperacao == null) {
                throw new UnicoMensagemUsuarioException(PdvControl.decodeXorText(""), ProcessaNfce.decodeXorText("") + parametroNfceSat.getCfopFabricacaoPropriaNfce() + PdvControl.decodeXorText(""));
            } else if (ValidacaoCfopNfce.isCfopValida(Util.apenasNumeros(naturezaOperacao.getCodigo()), 1)) {
                cfopDocFiscal.setFabricacaoPropria(naturezaOperacao);
            } else {
                throw new UnicoMensagemUsuarioException(ProcessaNfce.decodeXorText(""), PdvControl.decodeXorText("") + ValidacaoCfopNfce.buscaCfopPorTipo(1));
            }
        }

        if (!Util.longNullOuZero(parametroNfceSat.getCfopFabricacaoPropriaStNfce())) {
            naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(parametroNfceSat.getCfopFabricacaoPropriaStNfce());

            if (naturezaOperacao == null) {
                throw new UnicoMensagemUsuarioException(ProcessaNfce.decodeXorText(""), PdvControl.decodeXorText("") + parametroNfceSat.getCfopFabricacaoPropriaStNfce() + ProcessaNfce.decodeXorText(""));
            } else if (ValidacaoCfopNfce.isCfopValida(Util.apenasNumeros(naturezaOperacao.getCodigo()), 2)) {
                cfopDocFiscal.setFabricacaoPropriaSt(naturezaOperacao);
            } else {
                throw new UnicoMensagemUsuarioException(PdvControl.decodeXorText(""), ProcessaNfce.decodeXorText("") + ValidacaoCfopNfce.buscaCfopPorTipo(2));
            }
        }

        if (!Util.longNullOuZero(parametroNfceSat.getCfopServico())) {
            naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(parametroNfceSat.getCfopServico());

            if (naturezaOperacao == null) {
                throw new UnicoMensagemUsuarioException(PdvControl.decodeXorText(""), ProcessaNfce.decodeXorText("") + parametroNfceSat.getCfopServico() + PdvControl.decodeXorText(""));
            } else if (ValidacaoCfopNfce.isCfopValida(Util.apenasNumeros(naturezaOperacao.getCodigo()), 4)) {
                cfopDocFiscal.setServico(naturezaOperacao);
            } else {
                throw new UnicoMensagemUsuarioException(ProcessaNfce.decodeXorText(""), PdvControl.decodeXorText("") + ValidacaoCfopNfce.buscaCfopPorTipo(4));
            }
        }
    }

    /**
     * Requires an ECF serial number only when the fiscal printer is both authorised and present;
     * otherwise nothing is checked.
     */
    private void validarDadosEcf() throws UnicoMensagemUsuarioException {
        if (pc.isImpressoraFiscalAutorizada()) {
            if (pc.isImpressoraFiscalPresente()) {
                if (Util.stringNullOrEmpty(pc.getEcfNumeroSerie())) {
                    throw new UnicoMensagemUsuarioException(ProcessaNfce.decodeXorText(""), PdvControl.decodeXorText(""));
                }
            }
        }
    }

    private void validarPropriedade() throws UnicoMensagemUsuarioException {
        Filial filial = Contexto.getInstance().getFilial();
        // Reads branch property 112 as an int and turns it into text so it can be compared with a
        // configuration string; equality is treated as an error.
        String cnpjPropriedade = String.valueOf(PropriedadeRN.getInstance().getPropriedadeInt(filial, 112));
        if (pc.getConfiguracao().getString(ProcessaNfce.decodeXorText("")).equals(cnpjPropriedade)) {
            throw new UnicoMensagemUsuarioException(PdvControl.decodeXorText(""), ProcessaNfce.decodeXorText(""));
        }

        // A positive tolerance limit conflicts with the SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO
        // feature; zero or a negative value never fails.
        int limiteTolerancia = pc.getConfiguracao().getInt(PdvControl.decodeXorText(""));
        if (limiteTolerancia > 0) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO)) {
                throw new UnicoMensagemUsuarioException(ProcessaNfce.decodeXorText(""),
                        PdvControl.decodeXorText("") + Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO.getDescricao() + ProcessaNfce.decodeXorText(""));
            }
        }
    }

    /**
     * XORs each character with one of two fixed keys and returns a string of the same length,
     * working from the end. For a three-character input, index 2 and index 0 use d1 and index 1
     * uses d2, so which key a character gets depends on its distance from the end, not from the
     * start.
     */
    public static String decodeText(String text) {
        int length = text.length();
        char[] result = new char[length];
        char d1 = 0b000101;
        char d2 = (5 << 4) ^ (3 << 1);
        int dx = length - 1;

        // walks from the end, alternating the two keys
        while (dx >= 0) {
            result[dx] = (char) (text.charAt(dx) ^ d1);
            dx--;
            // Stops after an odd-length input's first character, which gets d1, so charAt is never
            // called with a negative index.
            if (dx < 0) break;
            result[dx] = (char) (text.charAt(dx) ^ d2);
            dx--;
        }

        return new String(result);
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodifica(String s) {
        return s;
    }

    public static String decryptString(String s) {
        return s;
    }
}
