package evdemex.pojo;

public class GarconRest {
}
