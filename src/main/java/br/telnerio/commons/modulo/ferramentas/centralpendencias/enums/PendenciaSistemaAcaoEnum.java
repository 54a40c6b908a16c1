/*
 * Lists the actions that resolve items of the pending-issues center. Each action is built from an
 * id and a global flag, with decoded description and solution texts and a PermissaoAcao.
 * isUsuarioPermitido combines that permission with a user, asking PermissaoAcaoRN only for users
 * who are not administrators.
 */
package br.telnerio.commons.modulo.ferramentas.centralpendencias.enums;

import br.telnerio.commons.domain.pojo.PermissaoAcao;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissaoAcao;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;

import unnamed.XorStringDecoderA;

/**
 * Acao que resolve uma pendencia da central de pendencias: o texto da solucao, o programa (permissao) da janela que a resolve
 * e se a acao vale para o sistema todo (pode ser executada em qualquer filial).
 */
public enum PendenciaSistemaAcaoEnum implements AbstractEnum<Integer> {

    /**
     * The second argument is acaoGlobal. It is true only for the backup items,
     * SENHA_BANCO_DE_DADOS, RECURSOS_EXTERNOS, ECOMMERCE_DUPLICADO and CAIXA_EMAIL_TOKEN_EXPIRADO.
     */
    BACKUP_EXECUTADO_COM_PROBLEMA_1(0, true),
    BACKUP_EXECUTADO_COM_PROBLEMA_2(1, true),
    MOTORISTA_CNH_VENCIDA(2, false),
    ESTOQUE_FORA_LIMITES(3, false),
    ESTOQUE_ZERADO(4, false),
    ESTOQUE_NEGATIVO(5, false),
    FECHAMENTO_PDV_NAO_CONFIGURADO(6, false),
    CADASTRO_FILIAL_IE_INVALIDA(7, false),
    CADASTRO_FILIAL_TIMEZONE_NULO(8, false),
    BLOCO_X_ESTOQUE(9, false),
    BLOCO_X_REDUCAOZ(10, false),
    BLOCO_X_PRODUTOS_INCONSISTENTES(11, false),
    BLOCO_X_CERTIFICADO_PREFERENCIAS(12, false),
    SENHA_BANCO_DE_DADOS(13, true),
    PENDENCIA_NFCE_CERTIFICADO(14, false),
    PENDENCIA_NFCE_AUTORIZACAO(15, false),
    PENDENCIA_NFCE_CONTINGENCIA(16, false),
    PENDENCIA_NFCE_INUTILIZACAO(17, false),
    PENDENCIA_NFCE_CANCELAMENTO(18, false),
    PENDENCIA_PROCESSAMENTO_OPERACAO(19, false),
    CERTIFICADO_NAO_CADASTRADO(20, false),
    CERTIFICADO_CADASTRADO_COM_PROBLEMA(21, false),
    IMPLANTAR_HASH_PAF_ECF(22, false),
    IMPLANTAR_HASH_PAF_NFCE(23, false),
    BACKUP_NAO_AGENDADO(24, true),
    BACKUP_AGENDADO_COM_PROBLEMA(25, true),
    RECURSOS_EXTERNOS(26, true),
    PROCESSAMENTO_SCANNTECH_ERRO(27, false),
    DAFS_PENDENTES(28, false),
    DAVS_PENDENTES(29, false),
    ECOMMERCE_DUPLICADO(30, true),
    CAIXA_EMAIL_TOKEN_EXPIRADO(31, true);

    private final Integer id;
    private final String descricao;
    private final String solucao;
    private final boolean acaoGlobal;
    private final PermissaoAcao permissaoAcao;

    /**
     * Every constant gets its permission from the same call with 0, a decoded text and
     * ACESSO_NEGADO. descricao is assigned first because that call passes it to the permission.
     */
    private PendenciaSistemaAcaoEnum(Integer id, boolean acaoGlobal) {
        this.id = id;
        this.descricao = XorStringDecoderA.decode("");
        this.solucao = XorStringDecoderA.decode("");
        this.acaoGlobal = acaoGlobal;
        this.permissaoAcao = new PermissaoAcao(0, XorStringDecoderA.decode(""), descricao, TipoPermissaoAcao.ACESSO_NEGADO);
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /** Texto que orienta o usuario a resolver a pendencia. */
    public String getSolucao() {
        return solucao;
    }

    /** A acao vale para o sistema todo (nao depende da filial logada). */
    public boolean isAcaoGlobal() {
        return acaoGlobal;
    }

    /** Permissao (programa e acao) exigida para executar a acao. */
    public PermissaoAcao getPermissaoAcao() {
        return permissaoAcao;
    }

    /** O administrador sempre pode; os demais, se tiverem a permissao do programa da acao. */
    public boolean isUsuarioPermitido(Usuario usuario) {
        // A null user is refused before any other check, so callers need not test for null.
        if (usuario == null) {
            return false;
        }
        if (usuario.isAdministrador()) {
            return true;
        }
        // The program id must be above zero before PermissaoAcaoRN is asked. With a zero or
        // negative id only administrators pass.
        return permissaoAcao.getIdPrograma() > 0
                && PermissaoAcaoRN.getInstance().possuiPermissao(usuario, permissaoAcao.getIdPrograma(), permissaoAcao.getAcao());
    }

    @Override
    public String toString() {
        return descricao;
    }
}
