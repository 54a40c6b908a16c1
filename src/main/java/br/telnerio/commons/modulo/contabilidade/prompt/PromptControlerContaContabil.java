package br.telnerio.commons.modulo.contabilidade.prompt;

public class PromptControlerContaContabil {

    private Long idEmpresa;
    private Long idExercicio;

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Long idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public Long getIdExercicio() {
        return idExercicio;
    }

    public void setIdExercicio(Long idExercicio) {
        this.idExercicio = idExercicio;
    }
}
