package br.telnerio.commons.modulo.unisync.propriedades.definicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum UniSyncPropriedadesGerais implements AbstractEnum<Integer> {

    BASE_HOST(0, "unisync.base.host", "localhost"),
    BASE_PORTA(1, "unisync.base.porta", 5432),
    BASE_USUARIO(2, "unisync.base.usuario", "postgres"),
    BASE_SENHA(3, "unisync.base.senha", ""),
    BASE_NOME(4, "unisync.base.nome", "unisync"),
    SAIDA_ENVIO_INTERVALO(5, "unisync.saida.envio.intervalo", 10000),
    SAIDA_ENVIO_QUANTIDADE(6, "unisync.saida.envio.quantidade", 500),
    RECUPERACAO_INTERVALO(7, "unisync.recuperacao.intervalo", 60000),
    ENTRADA_PROCESSAMENTO_QUANTIDADE(8, "unisync.entrada.processamento.quantidade", 500),
    ENTRADA_EXPURGO_IDADE(9, "unisync.entrada.expurgo.idade", 30),
    ENTRADA_PROCESSAMENTO_INTERVALO(10, "unisync.entrada.processamento.intervalo", 10000);

    private final Integer id;
    private final String descricao;
    private final String chave;
    private final Object padrao;

    private UniSyncPropriedadesGerais(Integer id, String chave, Object padrao) {
        this.id = id;
        this.descricao = XorStringDecoderA.decode("");
        this.chave = chave;
        this.padrao = padrao;
    }

    /**
     * Valor da propriedade: o da propriedade de sistema (-D) de mesma chave, quando informada, senao o padrao; as numericas
     * vem como Integer, as demais como String.
     */
    @SuppressWarnings("unchecked")
    public <T> T valor() {
        String informado = System.getProperty(chave);
        if (informado == null || informado.trim().isEmpty()) {
            return (T) padrao;
        }
        if (padrao instanceof Integer) {
            try {
                return (T) Integer.valueOf(informado.trim());
            } catch (NumberFormatException e) {
                return (T) padrao;
            }
        }
        return (T) informado;
    }

    public String getChave() {
        return chave;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
